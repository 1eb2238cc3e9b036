/*
 * Binds each Order to an item_user_order row and chooses which action controls appear from the
 * numeric order status. convert fills the shared fields first. The status switch then sets the
 * status label and the visibility of the phone icon, pay, cancel and edit-time controls. All four
 * controls are registered as child click targets on every bind, and the host tells them apart by
 * view id.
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

public class AdapterOrder extends BaseQuickAdapter<Order, BaseViewHolder> {

    public AdapterOrder() {
        super(R.layout.item_user_order);
    }


    @Override
    protected void convert(BaseViewHolder holder, Order order) {
        holder.setText(R.id.tv_name, order.getAttribute() + "");
        // The price is shown without a currency sign, with trailing zeros stripped: 30.00 becomes
        // "30" and 12.50 becomes "12.5".
        holder.setText(R.id.tv_price, order.getPay().stripTrailingZeros().toPlainString());
        holder.setText(R.id.tv_num, order.getNum() + "");
        holder.setText(R.id.tv_number, "x" + order.getNumber() + "");
        holder.setText(R.id.tv_ordertime, DataTimePickUtils.transDateFormat(order.getOrderTime(), DataTimePickUtils.pattern12, DataTimePickUtils.pattern11) + "");

        // Only comma-separated tags are joined, so "a,b" gives "a | b ". Unlike the other order
        // rows, tv_type here is only emptied, never hidden.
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
        } else {
            holder.setText(R.id.tv_type, "");
        }

        if (TextUtils.isEmpty(order.getImgUrl())) {
            holder.setImageResource(R.id.iv_order, R.mipmap.default_xl);
        } else {
            ImageView iv = holder.getView(R.id.iv_order);
            if (order.getImgUrl().contains("http")) {
                Glide.with(mContext).load(order.getImgUrl()).into(iv);
            } else {
                Glide.with(mContext).load("https://cdn.images.example" + order.getImgUrl()).into(iv);
            }
        }
        // Statuses not listed set nothing, so the label and visibility left from the holder's
        // previous binding remain. Only status 20 makes tv_pay visible.
        switch (order.getStatus()) {
            // 0, awaiting payment: cancel and edit-time are shown. The pay button gets its pay
            // label but stays hidden, and the phone icon is hidden too.
            case 0:
                holder.setText(R.id.tv_status, "待支付");
                holder.setText(R.id.tv_pay, "支付");
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.ll_phone, false);//图标
                holder.setGone(R.id.tv_cancel, true);
                holder.setGone(R.id.tv_edittime, true);
                break;
            // 25, completed: only the phone icon is shown.
            case 25:
                holder.setText(R.id.tv_status, "已完成");
                holder.setGone(R.id.ll_phone, true);
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.tv_cancel, false);
                holder.setGone(R.id.tv_edittime, false);
                break;
            // 30, cancelled: all four controls are hidden.
            case 30:
                holder.setText(R.id.tv_status, "已取消");
                holder.setGone(R.id.ll_phone, false);
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.tv_cancel, false);
                holder.setGone(R.id.tv_edittime, false);
                break;
            // 5, awaiting acceptance: same visibility as status 0, with only cancel and edit-time
            // shown.
            case 5:
                holder.setText(R.id.tv_status, "待接单");
                holder.setGone(R.id.ll_phone, false);//图标
                holder.setGone(R.id.tv_cancel, true);
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.tv_edittime, true);
                break;
            // 10, accepted: phone, cancel and edit-time are all shown.
            case 10:
                holder.setText(R.id.tv_status, "已接单");
                holder.setGone(R.id.ll_phone, true);
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.tv_cancel, true);
                holder.setGone(R.id.tv_edittime, true);
                break;
            // 15, in service: only the phone icon remains.
            case 15:
                holder.setText(R.id.tv_status, "服务中");
                holder.setGone(R.id.ll_phone, true);
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.tv_cancel, false);
                holder.setGone(R.id.tv_edittime, false);
                break;
            // 18, unfinished: phone and cancel are shown, and edit-time is hidden.
            case 18:
                holder.setText(R.id.tv_status, "未完成");
                holder.setGone(R.id.ll_phone, true);
                holder.setGone(R.id.tv_pay, false);
                holder.setGone(R.id.tv_cancel, true);
                holder.setGone(R.id.tv_edittime, false);
                break;
            // 20, awaiting confirmation: tv_pay is relabelled to confirm completion and shown next
            // to the phone icon.
            case 20:
                holder.setText(R.id.tv_status, "待确认");
                holder.setGone(R.id.ll_phone, true);
                holder.setText(R.id.tv_pay, "确认完成");
                holder.setGone(R.id.tv_pay, true);
                holder.setGone(R.id.tv_cancel, false);
                holder.setGone(R.id.tv_edittime, false);
                break;
        }

        holder.addOnClickListener(R.id.ll_phone);
        holder.addOnClickListener(R.id.tv_cancel);
        holder.addOnClickListener(R.id.tv_pay);
        holder.addOnClickListener(R.id.tv_edittime);
    }
}
