/*
 * Binds order rows in a list of orders: name, detail, quantity, district, distance, tag line,
 * images, price and order time. It also registers child click targets for the hosting screen. The
 * price source depends on a login flag read once from SPUtils.
 */
package com.xm.mingservice.order.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;

public class AdapterQiang extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * The flag is read once, when the adapter is built, so a later change to "login_company" has
     * no effect on an existing adapter. A value of "2" selects the company pay amount.
     */
    private String flag = com.unis.baselibs.utils.SPUtils.getInstance().getString("login_company", "0");

    public AdapterQiang() {
        super(R.layout.item_qiang);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_name, item.getAttribute() + "");
        helper.setText(R.id.tv_remark, item.getDetail() + "");
        helper.setText(R.id.tv_number, "x" + item.getNumber());
        if (!TextUtils.isEmpty(item.getDistrict())) {
            helper.setText(R.id.tv_district, item.getDistrict() + "");
        }
        // intValue drops decimals. Example: 2500 shows as "2" plus the kilometre unit (integer
        // division), while 1000 stays in metres because the test is strictly greater.
        int distance = item.getDistance().intValue();
        if (distance > 1000) {
            int dis = distance / 1000;
            helper.setText(R.id.tv_distance, dis + "千米");
        } else {
            helper.setText(R.id.tv_distance, distance + "米");
        }

        // Example: "a,b" builds "a | b | ", and cutting the last two characters leaves "a | b ". A
        // single tag with no comma goes to the else branch and hides the view. In
        // BaseQuickAdapter, setGone(id, true) shows the view and false removes it.
        if (!TextUtils.isEmpty(item.getTags()) && item.getTags().contains(",")) {
            String[] tags = item.getTags().split(",");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < tags.length; i++) {
                stringBuffer.append(tags[i] + " | ");
            }
            String tagText = stringBuffer.toString();
            if (tagText.length() > 1) {
                helper.setText(R.id.tv_type, tagText.substring(0, tagText.length() - 2) + "");
            }
            helper.setGone(R.id.tv_type, true);
        } else {
            helper.setText(R.id.tv_type, "");
            helper.setGone(R.id.tv_type, false);

        }

        if (TextUtils.isEmpty(item.getImgUrl())) {
            helper.setImageResource(R.id.iv_default, R.mipmap.default_xl);
        } else {
            ImageView iv_pic = helper.getView(R.id.iv_default);
            // Values containing "http" are treated as full URLs; anything else is treated as a
            // path and prefixed with the fixed image host.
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
        // The description image is shown only when a path exists, and that path is always prefixed
        // with the host.
        if (TextUtils.isEmpty(item.getDescImgUrl())) {
            helper.setGone(R.id.iv_remark,false);
        } else {
            helper.setGone(R.id.iv_remark,true);
            ImageView iv_pic2 = helper.getView(R.id.iv_remark);
            Glide.with(mContext)
                    .load("https://cdn.orders.example" + item.getDescImgUrl())
                    .into(iv_pic2);
        }
        // These clicks reach the adapter's child-click listener, which receives the view id and
        // position.
        helper.addOnClickListener(R.id.tv_qiang);
        helper.addOnClickListener(R.id.ll_order);
        helper.addOnClickListener(R.id.iv_remark);
        // A limit type of "6" marks the price as negotiable and appends the suffix. The price
        // format strips trailing zeros, so 120.00 becomes "120" and 12.50 becomes "12.5".
        if (!TextUtils.isEmpty(item.getLimitType()) && item.getLimitType().equals("6")) {//可议价  不是6 一口价
            if (!TextUtils.isEmpty(flag) && flag.equals("2")) {
                helper.setText(R.id.tv_price, "￥" + item.getReceiveCompanyPay().stripTrailingZeros().toPlainString() + "(可议价)");
            } else {
                helper.setText(R.id.tv_price, "￥" + item.getReceivePay().stripTrailingZeros().toPlainString() + "(可议价)");
            }
        } else {
            if (!TextUtils.isEmpty(flag) && flag.equals("2")) {
                helper.setText(R.id.tv_price, "￥" + item.getReceiveCompanyPay().stripTrailingZeros().toPlainString());
            } else {
                helper.setText(R.id.tv_price, "￥" + item.getReceivePay().stripTrailingZeros().toPlainString());
            }

        }
        helper.setText(R.id.tv_time, "" + com.unis.baselibs.utils.DataTimePickUtils.transDateFormat(item.getOrderTime(), com.unis.baselibs.utils.DataTimePickUtils.pattern12, com.unis.baselibs.utils.DataTimePickUtils.pattern11));
    }
}
