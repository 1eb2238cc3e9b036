/*
 * Binds each Category to an item_all_type cell, showing its name and loading its icon URL into the
 * picture with Glide. Appending "" turns the name into a String, so a null name shows as "null".
 */
package com.xm.mingservice.services.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;

/**
 * Describe: 全部分类适配器
 */
public class AdapterAll extends BaseQuickAdapter<Category, BaseViewHolder> {
    public AdapterAll() {
        super(R.layout.item_all_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setText(R.id.tv_big_type, item.getName() + "");
        ImageView ivDefault = helper.getView(R.id.iv_pic);
        Glide.with(mContext).load(item.getIconUrl()).into(ivDefault);
    }
}
