/*
 * Binds CategoryAttribute items to item_value rows, showing name, price, unit, sold count,
 * favourable rate, a rounded picture and the joined spec values. Every bind sets each of these
 * views, so a recycled row carries nothing over from its previous item.
 */
package com.xm.mingservice.services.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.CategoryAttrSpecValue;
import com.xm.mingservice.bean.service.CategoryAttribute;

import java.util.List;

public class AdapterValue extends BaseQuickAdapter<CategoryAttribute, BaseViewHolder> {
    /**
     * Built once in the constructor and reused for every row, so each image load applies the same
     * rounded-corner transform with a 10-pixel radius.
     */
    private final RequestOptions options;

    public AdapterValue() {
        super(R.layout.item_value);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10));
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryAttribute item) {
        helper.setText(R.id.tv_name, item.getName() + "");
        // Trailing zeros are dropped and exponent form is avoided. For example, 12.50 shows "12.5"
        // and 100.00 shows "100".
        helper.setText(R.id.tv_value, item.getCostPrice().stripTrailingZeros().toPlainString() + "");
        helper.setText(R.id.tv_unit, "元/" + item.getUnit());
        helper.setText(R.id.tv_shop_num, "已售 " + item.getSaleNum() + "");
        // The rate is printed with a percent sign appended, so 98 shows "98%".
        helper.setText(R.id.tv_shop_comment, item.getFavorableRate() + "%");

        // A null or empty URL shows the bundled default picture, with no rounding applied; any
        // other URL goes through Glide with the rounded options.
        if (TextUtils.isEmpty(item.getImgUrl())) {
            helper.setImageResource(R.id.iv_default, R.mipmap.default_xl);
        } else {
            ImageView ivDefault = helper.getView(R.id.iv_default);
            Glide.with(mContext)
                    .load(item.getImgUrl())
                    .apply(options)
                    .into(ivDefault);
        }

        // Cleared first, so a reused row keeps no spec text from its previous item.
        helper.setText(R.id.tv_type, "");
        List<CategoryAttrSpecValue> list = item.getAttrSpecValueList();
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (CategoryAttrSpecValue bean : list) {
                // Blank values are skipped, so the values "A", "" and "B" build "A | B | ".
                if (!TextUtils.isEmpty(bean.getValue())) {
                    sb.append(bean.getValue() + " | ");
                }
            }

            String specs = sb.toString();
            // Cutting two characters leaves "A | B " with a trailing space. When nothing was
            // appended, tv_type stays empty.
            if (specs.length() > 1) {
                helper.setText(R.id.tv_type, specs.substring(0, specs.length() - 2) + "");
            }
        }
    }
}
