/*
 * Binds rows in a list of orders the user has taken: name, count, price, status label, order time
 * and image. The flag from SPUtils chooses between company pay and personal pay. The cancel button
 * is shown only for orders in status 10.
 */
package com.xm.mingservice.order.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;

public class AdapterQiangOrder extends BaseQuickAdapter<Order, BaseViewHolder> {
    /**
     * The flag is read once when the adapter is created; "2" selects getReceiveCompanyPay for the
     * price.
     */
    private String flag = com.unis.baselibs.utils.SPUtils.getInstance().getString("login_company", "0");

    public AdapterQiangOrder() {
        super(R.layout.item_qiang_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_name, item.getAttribute() + "");
        helper.setText(R.id.tv_num, item.getNum() + "");
        if (!TextUtils.isEmpty(flag) && flag.equals("2")) {
            helper.setText(R.id.tv_price, "￥" + item.getReceiveCompanyPay().stripTrailingZeros().toPlainString());
        } else {
            helper.setText(R.id.tv_price, "￥" + item.getReceivePay().stripTrailingZeros().toPlainString());
        }
        // Status codes 18 and 20 are the values ServicedActivity returns after an order is
        // finished. Only status 10 keeps tv_cancel visible.
        switch (item.getStatus()) {
            case 10:
                helper.setGone(R.id.tv_cancel, true);
                helper.setText(R.id.tv_status, "已接单");
                break;
            case 15:
                helper.setGone(R.id.tv_cancel, false);
                helper.setText(R.id.tv_status, "服务中");
                break;
            case 18:
                helper.setGone(R.id.tv_cancel, false);
                helper.setText(R.id.tv_status, "未完成");
                break;
            case 20:
                helper.setGone(R.id.tv_cancel, false);
                helper.setText(R.id.tv_status, "服务完成");
                break;
            case 25:
                helper.setGone(R.id.tv_cancel, false);
                helper.setText(R.id.tv_status, "客户确认");
                break;
            case 30:
                helper.setGone(R.id.tv_cancel, false);
                helper.setText(R.id.tv_status, "已取消");
                break;
        }
        helper.setText(R.id.tv_time, "" + com.unis.baselibs.utils.DataTimePickUtils.transDateFormat(item.getOrderTime(), com.unis.baselibs.utils.DataTimePickUtils.pattern12, com.unis.baselibs.utils.DataTimePickUtils.pattern11));
        // Empty image URLs fall back to a bundled drawable; otherwise the same full-URL or
        // host-prefix rule is used as in the order list adapter.
        if (TextUtils.isEmpty(item.getImgUrl())) {
            helper.setImageResource(R.id.iv_default, R.mipmap.default_xl);
        } else {
            ImageView iv_pic = helper.getView(R.id.iv_default);
            if (item.getImgUrl().contains("http")) {
                Glide.with(mContext)
                        .load(item.getImgUrl())
                        .into(iv_pic);
            } else {
                Glide.with(mContext)
                        .load("https://cdn.orders.example" + item.getImgUrl())
                        .into(iv_pic);
            }

        }

        // Cancel taps go to the adapter's child-click listener; the button is only visible for
        // status 10.
        helper.addOnClickListener(R.id.tv_cancel);
    }
}
