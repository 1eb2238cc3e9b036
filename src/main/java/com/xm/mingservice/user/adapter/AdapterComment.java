/*
 * Binds each Comment to an item_comment row with author name, content and creation time. It also
 * loads the author's avatar into a circular image view with Glide, but only when an avatar value
 * is present.
 */
package com.xm.mingservice.user.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Comment;
import com.xm.mingservice.view.CircleImageView;

public class AdapterComment extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public AdapterComment() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment comment) {
        holder.setText(R.id.tv_name, comment.getCreateUserName() + "");
        holder.setText(R.id.tv_content, comment.getContent() + "");
        holder.setText(R.id.tv_time, comment.getCreateTime() + "");
        if (!TextUtils.isEmpty(comment.getCreateUserHeadimg())) {
            CircleImageView  cicr = holder.getView(R.id.circle);
            // Any value containing "http" anywhere is loaded as given. Anything else is treated as
            // a path and put after a fixed image host, so "/a.png" becomes that host followed by
            // "/a.png".
            if (comment.getCreateUserHeadimg().contains("http")) {
                Glide.with(mContext).load(comment.getCreateUserHeadimg()).into(cicr);
            } else {
                Glide.with(mContext).load("https://cdn.images.example" + comment.getCreateUserHeadimg()).into(cicr);
            }
        }
    }
}
