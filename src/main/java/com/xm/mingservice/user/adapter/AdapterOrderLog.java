/*
 * Lists order log entries as item_order_log rows, each showing an operation time and its content.
 */
package com.xm.mingservice.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.OrderLog;

public class AdapterOrderLog extends BaseQuickAdapter<OrderLog, BaseViewHolder> {

    public AdapterOrderLog() {
        super(R.layout.item_order_log);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderLog log) {
        // No "" is appended here, so a null value reaches setText as null instead of becoming the
        // text "null".
        holder.setText(R.id.tv_time, log.getOperTime());
        holder.setText(R.id.tv_log, log.getContent());
    }
}
