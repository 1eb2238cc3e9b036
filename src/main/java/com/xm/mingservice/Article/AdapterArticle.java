/*
 * Binds each Article to an item_article row. It shows the title, an image loaded through Glide
 * with rounded corners (or a bundled default when the image address is empty), and a summary line
 * only when it has text.
 */
package com.xm.mingservice.Article;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Article;

public class AdapterArticle extends BaseQuickAdapter<Article, BaseViewHolder> {

    private final RequestOptions options;

    public AdapterArticle() {
        super(R.layout.item_article);
        // Built once and reused by every bind, so each loaded image gets the same corner rounding
        // of 10.
        options = RequestOptions.bitmapTransform(new RoundedCorners(10));


    }

    @Override
    protected void convert(BaseViewHolder helper, Article item) {
        helper.setText(R.id.tv_title, "" + item.getTitle());

        if (TextUtils.isEmpty(item.getImageHref())) {
            helper.setImageResource(R.id.iv_img, R.mipmap.default_bx);
        } else {
            ImageView view = helper.getView(R.id.iv_img);
            Glide.with(mContext).load(item.getImageHref()).apply(options).into(view);
        }

        if (!TextUtils.isEmpty(item.getSummary())) {
            helper.setText(R.id.tv_desc, "" + item.getSummary());
            // In this adapter setGone(id, true) makes the view visible. The else branch hides it,
            // so a recycled row never keeps a previous row's summary.
            helper.setGone(R.id.tv_desc,true);
        }else {
            helper.setGone(R.id.tv_desc, false);
        }

    }


}
