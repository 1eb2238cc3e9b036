/*
 * Binds hot service items to item_hot cells: name, price, unit, a picture, and a line of spec
 * values joined by " | ". Every bind sets each of these views, so a recycled cell shows only the
 * current item's data.
 */
package com.xm.mingservice.services.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.CategoryAttrSpecValue;
import com.xm.mingservice.bean.service.CategoryAttribute;

import java.util.List;

public class AdapterHot extends BaseQuickAdapter<CategoryAttribute, BaseViewHolder> {
    public AdapterHot() {
        super(R.layout.item_hot);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryAttribute item) {
        helper.setText(R.id.tv_name, item.getName() + "");
        // stripTrailingZeros drops insignificant zeros and toPlainString keeps the result out of
        // exponent form. For example, 25.00 gives "25", 12.50 gives "12.5", and 100.00 gives "100"
        // rather than "1E+2".
        helper.setText(R.id.tv_value, item.getCostPrice().stripTrailingZeros().toPlainString() + "");
        helper.setText(R.id.tv_unit, "元/" + item.getUnit());

        // A null or empty URL shows the bundled default picture; otherwise Glide loads the URL
        // into the same view.
        if (TextUtils.isEmpty(item.getImgUrl())) {
            helper.setImageResource(R.id.iv_pic, R.mipmap.default_xl);
        } else {
            ImageView ivDefault = helper.getView(R.id.iv_pic);
            Glide.with(mContext).load(item.getImgUrl()).into(ivDefault);
        }

        // Cleared first, so a reused row keeps no spec text from its previous item.
        helper.setText(R.id.tv_type, "");
        List<CategoryAttrSpecValue> list = item.getAttrSpecValueList();
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (CategoryAttrSpecValue bean : list) {
                // Empty values are skipped, so the values "A", "" and "B" build "A | B | ".
                if (!TextUtils.isEmpty(bean.getValue())) {
                    sb.append(bean.getValue() + " | ");
                }
            }

            String specs = sb.toString();
            // Cutting two characters leaves "A | B " with a trailing space. When no value was
            // appended, tv_type stays empty.
            if (specs.length() > 1) {
                helper.setText(R.id.tv_type, specs.substring(0, specs.length() - 2) + "");
            }
        }
    }
}
