/*
 * Binds each OrderPayment to an item_pay_order row with subject, order number, body text, amount
 * and image. It registers the pay button so the host's item-child listener receives its taps with
 * the row position.
 */
package com.xm.mingservice.user.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.OrderPayment;

public class AdapterOrderPay extends BaseQuickAdapter<OrderPayment, BaseViewHolder> {
    private String flag;

    public AdapterOrderPay() {
        super(R.layout.item_pay_order);
    }


    @Override
    protected void convert(BaseViewHolder holder, OrderPayment orderPay) {
        holder.setText(R.id.tv_name, orderPay.getSubject() + "");
        holder.setText(R.id.tv_num, orderPay.getOrderNo() + "");
        holder.setText(R.id.tv_tags, orderPay.getBody() + "");
        // The amount is appended as is after the currency sign, with no stripping of trailing
        // zeros.
        holder.setText(R.id.tv_price, "￥"+orderPay.getAmount() + "");

        // An empty image falls back to the default_xl resource. A value containing "http" loads
        // directly, and anything else is put after the fixed image host.
        if (TextUtils.isEmpty(orderPay.getImg())) {
            holder.setImageResource(R.id.iv_default, R.mipmap.default_xl);
        } else {
            ImageView iv = holder.getView(R.id.iv_default);
            if (orderPay.getImg().contains("http")) {
                Glide.with(mContext).load(orderPay.getImg()).into(iv);
            } else {
                Glide.with(mContext).load("https://cdn.images.example" + orderPay.getImg()).into(iv);
            }
        }
        holder.addOnClickListener(R.id.tv_pay);
    }
}
