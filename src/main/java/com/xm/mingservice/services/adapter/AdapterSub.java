/*
 * Renders the sub-category cells used in TypeSelectdActivity's horizontal strip, each with its
 * name and an icon loaded by Glide.
 */
package com.xm.mingservice.services.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;

public class AdapterSub extends BaseQuickAdapter<Category, BaseViewHolder> {
    public AdapterSub() {
        super(R.layout.item_sub_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        // The leading "" converts the name to a String, so a null name shows as "null".
        helper.setText(R.id.tv_sub_name, "" + item.getName());
        ImageView ivDefault = helper.getView(R.id.iv_sub_type);
        Glide.with(mContext).load(item.getIconUrl()).into(ivDefault);
    }
}
