package com.xm.mingservice.zuopin;

import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserProduct;

/**
 * The product form filled from the extra "bean" (a UserProduct); saving sends it back for review.
 * Photo and video stay as they were unless new ones are picked.
 */
public class EditZpActivity extends AddZpActivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText("编辑作品");
        bean = (UserProduct) getIntent().getSerializableExtra("bean");
        etName.setText(bean.getName());
        etPrice.setText(bean.getPrice() == null ? "" : bean.getPrice().stripTrailingZeros().toPlainString());
        etUnit.setText(bean.getUnit());
        etDetail.setText(bean.getDetail());
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            Glide.with(this).load("https://cdn.media-store.example" + bean.getImgUrl()).into(ivPic);
        }
    }
}
