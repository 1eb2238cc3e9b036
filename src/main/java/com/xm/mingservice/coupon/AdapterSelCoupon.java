/*
 * Binds each CouponUser to an item_coupon_sel row with its name, description, reformatted validity
 * period and discount, and mirrors the item's select flag in a checkbox.
 */
package com.xm.mingservice.coupon;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.CouponUser;

public class AdapterSelCoupon extends BaseQuickAdapter<CouponUser, BaseViewHolder> {

    public AdapterSelCoupon() {
        super(R.layout.item_coupon_sel);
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

        // The checkbox is disabled, so it only displays isSelect. Both branches set it, so
        // recycled rows never keep an old checked state.
        helper.setEnabled(R.id.cb_default,false);
        if(item.isSelect()){
            helper.setChecked(R.id.cb_default,true);
        }else {
            helper.setChecked(R.id.cb_default,false);
        }


    }
}
