/*
 * Binds the user's own products into item_auth_zp rows. Each row shows name, price per unit, sale
 * and vote counts, a cover image and a badge for the product's review status.
 */
package com.xm.mingservice.zuopin.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserProduct;

public class AdapterAuthZp extends BaseQuickAdapter<UserProduct, BaseViewHolder> {

    public AdapterAuthZp() {
        super(R.layout.item_auth_zp);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserProduct item) {
        helper.setText(R.id.tv_title, "" + item.getName());
        helper.setText(R.id.tv_price, "" + item.getPrice());
        helper.setText(R.id.tv_unit, "元/" + item.getUnit());
        helper.setText(R.id.tv_shou, "" + item.getSaleNum());
        helper.setText(R.id.tv_praise, "" + item.getVoteNum());
        // With no image path, Glide's pending load on this recycled view is cleared first.
        // Otherwise that load could finish later and overwrite the default picture.
        if (TextUtils.isEmpty(item.getImgUrl())) {
            Glide.with(mContext).clear(helper.<ImageView>getView(R.id.iv_bg));
            helper.setImageResource(R.id.iv_bg, R.mipmap.default_bx);
        } else {
            ImageView view = helper.getView(R.id.iv_bg);
            // Image paths are relative and get the media host prefixed.
            Glide.with(mContext).load("https://cdn.media-store.example" + item.getImgUrl())
                    .into(view);
        }
        // Status "0" to "3" each select one badge. A null or any other status sets no image, so
        // iv_auth keeps whatever it showed before.
        if (item.getStatus() != null) {
            switch (item.getStatus()) {
                case "0":
                    helper.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_false);
                    break;
                case "1":
                    helper.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_apply);
                    break;
                case "2":
                    helper.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_true);
                    break;
                case "3":
                    helper.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_back);

                    break;
            }
        }
    }
}
