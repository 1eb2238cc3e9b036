/*
 * Renders the left-hand category list and highlights each entry whose isSelect flag is true.
 */
package com.xm.mingservice.services.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;

/**
 * Describe: 分类适配器
 */
public class AdapterLeft extends BaseQuickAdapter<Category, BaseViewHolder> {
    public AdapterLeft() {
        super(R.layout.item_left_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setText(R.id.tv_big_type, item.getName() + "");
        // Both branches set the background and the text colour, so a recycled row always loses the
        // other state. A selected row gets the blue rounded background with white text; any other
        // row gets a white background with the litle_black colour.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tv_big_type, R.drawable.blue_radius_bg_20);
            helper.setTextColor(R.id.tv_big_type, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.tv_big_type, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_big_type, mContext.getResources().getColor(R.color.litle_black));
        }
    }
}
