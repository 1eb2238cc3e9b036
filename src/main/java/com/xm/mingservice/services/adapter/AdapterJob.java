/*
 * Binds job-service items to item_value_job rows. Each row gets a name, a price without trailing
 * zeros, a unit, a sold count taken from getHasNum, and a picture.
 */
package com.xm.mingservice.services.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.CategoryAttribute;

/**
 * Describe: 作业服务适配器
 */
public class AdapterJob extends BaseQuickAdapter<CategoryAttribute, BaseViewHolder> {
    public AdapterJob() {
        super(R.layout.item_value_job);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryAttribute item) {
        helper.setText(R.id.tv_name, item.getName() + "");
        helper.setText(R.id.tv_value, item.getCostPrice().stripTrailingZeros().toPlainString() + "");
        helper.setText(R.id.tv_unit, "元/" + item.getUnit());
        helper.setText(R.id.tv_count, "已售 " + item.getHasNum() + "");
        // The default picture is set on every bind before any load, so a recycled row whose item
        // has no image URL never keeps the previous item's picture. When a URL exists, Glide
        // replaces the default.
        helper.setImageResource(R.id.iv_default, R.mipmap.default_xl);
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            ImageView ivDefault = helper.getView(R.id.iv_default);
            Glide.with(mContext).load(item.getImgUrl()).into(ivDefault);
        }
    }
}
