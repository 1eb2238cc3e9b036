/*
 * Shows each UserFee as an item_out_money row with its description, amount and creation time.
 */
package com.xm.mingservice.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserFee;

public class AdapterFee extends BaseQuickAdapter<UserFee, BaseViewHolder> {

    public AdapterFee() {
        super(R.layout.item_out_money);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserFee fee) {
        holder.setText(R.id.tv_content, fee.getContent() + "");
        holder.setText(R.id.tv_price, fee.getFee() + "");
        // The creation time is read in the pattern12 form and rewritten in the pattern11 form by
        // DataTimePickUtils before display.
        holder.setText(R.id.tv_time, DataTimePickUtils.transDateFormat(fee.getCreateTime(), DataTimePickUtils.pattern12, DataTimePickUtils.pattern11) + "");
    }
}
