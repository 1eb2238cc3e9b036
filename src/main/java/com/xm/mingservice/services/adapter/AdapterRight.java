/*
 * Renders item_right_type cells, each showing a category name and its icon URL loaded by Glide
 * into a CircleImageView.
 */
package com.xm.mingservice.services.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.view.CircleImageView;

/**
 * Describe: 分类适配器
 */
public class AdapterRight extends BaseQuickAdapter<Category, BaseViewHolder> {
    public AdapterRight() {
        super(R.layout.item_right_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setText(R.id.tv_big_type, item.getName() + "");
        // getView's result is assigned to a CircleImageView, so the layout's circle view must be
        // of that type or the cast fails.
        CircleImageView cimg = helper.getView(R.id.circle);
        Glide.with(mContext).load(item.getIconUrl()).into(cimg);
    }
}
