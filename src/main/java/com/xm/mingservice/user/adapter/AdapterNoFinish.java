/*
 * Binds each unfinished Order to an item_no_finish row: name, reason, quantity with an "x" prefix,
 * number, price, joined tags, image and order time. The cancel button is registered as a child
 * click target, so the host's item-child listener receives the tap with this row's position.
 */
package com.xm.mingservice.user.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;

public class AdapterNoFinish extends BaseQuickAdapter<Order, BaseViewHolder> {

    private String flag = SPUtils.getInstance().getString("login_company", "0");

    public AdapterNoFinish() {
        super(R.layout.item_no_finish);
    }


    @Override
    protected void convert(BaseViewHolder holder, Order order) {
        holder.setText(R.id.tv_name, order.getAttribute() + "");

        holder.setText(R.id.tv_remark, order.getReason() + "");
        holder.setText(R.id.tv_number, "x" + order.getNumber() + "");
        holder.setText(R.id.tv_num, order.getNum() + "");
        // stripTrailingZeros plus toPlainString drops trailing zeros without scientific notation.
        // For example 12.50 shows as ￥12.5, and 100.00 shows as ￥100 because toPlainString expands
        // 1E+2.
        holder.setText(R.id.tv_price, "￥" + order.getPay().stripTrailingZeros().toPlainString());


        // Only comma-separated tags are shown: "a,b" becomes "a | b " after the last two
        // characters of "a | b | " are cut. A single tag without a comma hides the view.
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
            // A value containing "http" is loaded directly; any other value is put after the fixed
            // image host before Glide loads it.
            if (order.getImgUrl().contains("http")) {
                Glide.with(mContext).load(order.getImgUrl()).into(iv);
            } else {
                Glide.with(mContext).load("https://cdn.images.example" + order.getImgUrl()).into(iv);
            }
        }


        holder.addOnClickListener(R.id.tv_cancel);
        holder.setText(R.id.tv_time, DataTimePickUtils.transDateFormat(order.getOrderTime(), DataTimePickUtils.pattern12, DataTimePickUtils.pattern11) + "");
    }
}
