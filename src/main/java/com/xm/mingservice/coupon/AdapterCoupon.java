/*
 * Binds each Coupon to an item_coupon row. It shows the name, the description, a start-end period
 * reformatted between two DataTimePickUtils patterns, the discount, and an action image chosen by
 * status and by whether the coupon was already received. Taps on that image go to the activity's
 * child-click listener.
 */
package com.xm.mingservice.coupon;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Coupon;

public class AdapterCoupon extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    public AdapterCoupon() {
        super(R.layout.item_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        helper.setText(R.id.tv_title, "" + item.getName());
        helper.setText(R.id.tv_sub_title, "" +item.getDescr());

        String startTime =
                DataTimePickUtils.transDateFormat(item.getStartTime(), DataTimePickUtils.pattern3, DataTimePickUtils.pattern13);

        String endTime =
                DataTimePickUtils.transDateFormat(item.getEndTime(), DataTimePickUtils.pattern3, DataTimePickUtils.pattern13);

        helper.setText(R.id.tv_time, startTime +"-"+ endTime);
        helper.setText(R.id.tv_money, item.getDiscount() + "");

        // For status 0, only the string "1" in hasReceived counts as received and selects
        // ka_sel_ysy; empty or any other value shows ka_btn_sy. Any non-zero status shows
        // ka_sel_over.
        if(item.getStatus().intValue()==0){
            if (TextUtils.isEmpty(item.getHasReceived())||!item.getHasReceived().equals("1")) {
                helper.setImageResource(R.id.iv_btn_sel, R.mipmap.ka_btn_sy);
            } else {
                helper.setImageResource(R.id.iv_btn_sel, R.mipmap.ka_sel_ysy);
            }
        }else{
            helper.setImageResource(R.id.iv_btn_sel, R.mipmap.ka_sel_over);
        }

        helper.addOnClickListener(R.id.iv_btn_sel);
    }
}
