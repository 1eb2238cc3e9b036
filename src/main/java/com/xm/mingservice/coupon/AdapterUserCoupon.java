/*
 * Binds the user's own CouponUser entries to the same item_coupon layout used by AdapterCoupon and
 * sets the action image by status.
 */
package com.xm.mingservice.coupon;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.CouponUser;

public class AdapterUserCoupon extends BaseQuickAdapter<CouponUser, BaseViewHolder> {

    public AdapterUserCoupon() {
        super(R.layout.item_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponUser item) {
        helper.setText(R.id.tv_title, "" + item.getCouponName());
        helper.setText(R.id.tv_sub_title, "" +item.getDescr());

        String startTime =
                DataTimePickUtils.transDateFormat(item.getStartTime(), DataTimePickUtils.pattern3, DataTimePickUtils.pattern13);

        String endTime =
                DataTimePickUtils.transDateFormat(item.getEndTime(), DataTimePickUtils.pattern3, DataTimePickUtils.pattern13);

        helper.setText(R.id.tv_time, startTime +"-"+ endTime);
        helper.setText(R.id.tv_money, item.getDiscount() + "");

        // Status 0 shows ka_btn_sel and registers a click on it, but setGone keeps the image
        // visible only when type is 1; other types hide it.
        if(item.getStatus().intValue()==0){
            if(item.getType().intValue()==1){
                helper.setGone(R.id.iv_btn_sel,true);
            }else {
                helper.setGone(R.id.iv_btn_sel,false);

            }
            helper.addOnClickListener(R.id.iv_btn_sel);
            helper.setImageResource(R.id.iv_btn_sel, R.mipmap.ka_btn_sel);
        }else if(item.getStatus().intValue()==1){
            helper.setGone(R.id.iv_btn_sel,true);
            helper.setImageResource(R.id.iv_btn_sel, R.mipmap.ka_sel_finish);
        }else{
            helper.setGone(R.id.iv_btn_sel,true);
            helper.setImageResource(R.id.iv_btn_sel, R.mipmap.ka_sel_over);
        }
    }
}
