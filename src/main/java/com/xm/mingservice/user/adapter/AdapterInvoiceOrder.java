/*
 * Binds each Order to an item_invoice_order row with name, joined tags, image, price, comment time
 * and a checkbox. The checkbox is disabled, so it does not toggle on touch and only reflects the
 * order's isSelect() flag at bind time.
 */
package com.xm.mingservice.user.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;

public class AdapterInvoiceOrder extends BaseQuickAdapter<Order, BaseViewHolder> {

    public AdapterInvoiceOrder() {
        super(R.layout.item_invoice_order);
    }


    @Override
    protected void convert(BaseViewHolder holder, Order order) {
        holder.setText(R.id.tv_name, order.getAttribute() + "");

        // Tags are shown only when they contain a comma; a single tag such as "a" falls to the
        // else branch and the tag view is hidden. For "a,b" the loop builds "a | b | ", and the
        // substring drops the last two characters, giving "a | b ".
        if (!TextUtils.isEmpty(order.getTags()) && order.getTags().contains(",")) {
            String[] tags = order.getTags().split(",");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tags.length; i++) {
                sb.append(tags[i] + " | ");
            }
            String tag = sb.toString();
            if (tag.length() > 1) {
                holder.setText(R.id.tv_type, tag.substring(0, tag.length() - 2) + "");
            }
            holder.setGone(R.id.tv_type, true);
        } else {
            holder.setText(R.id.tv_type, "");
            holder.setGone(R.id.tv_type, false);
        }

        if (TextUtils.isEmpty(order.getImgUrl())) {
            holder.setImageResource(R.id.iv_default, R.mipmap.default_xl);
        } else {
            ImageView iv = holder.getView(R.id.iv_default);
            if (order.getImgUrl().contains("http")) {
                Glide.with(mContext).load(order.getImgUrl()).into(iv);
            } else {
                Glide.with(mContext).load("https://cdn.images.example" + order.getImgUrl()).into(iv);
            }
        }
        // getPay() is appended as is, so its scale stays visible, for example ￥12.50, unlike the
        // stripped price in the other order rows.
        holder.setText(R.id.tv_price, "￥" + order.getPay());
        holder.setText(R.id.tv_overtime, DataTimePickUtils.transDateFormat(order.getCommentTime(), DataTimePickUtils.pattern12, DataTimePickUtils.pattern11) + "");

        holder.setEnabled(R.id.cb_default, false);
        // Both branches set the state so a recycled row does not keep the previous order's tick.
        if(order.isSelect()){
            holder.setChecked(R.id.cb_default,true);
        }else{
            holder.setChecked(R.id.cb_default,false);
        }
    }
}
