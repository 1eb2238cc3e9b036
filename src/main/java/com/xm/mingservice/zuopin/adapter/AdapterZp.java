/*
 * Binds each product into an item_zp page built around a MyVideoPlayer. The player gets the
 * product's video address, a title label and, as its thumbnail, either the product image or a
 * default picture. Only the page at position 0 starts playing on bind; ZuopinActivity starts other
 * pages when a swipe settles on them.
 */
package com.xm.mingservice.zuopin.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.view.MyVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AdapterZp extends BaseQuickAdapter<UserProduct, BaseViewHolder> {

    public AdapterZp() {
        super(R.layout.item_zp);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserProduct item) {
        MyVideoPlayer player = helper.getView(R.id.mp_video);
        // The host is prefixed even when the video path is empty. The title embeds the holder's
        // layout position.
        player.setUp("https://cdn.media-store.example" + item.getVideoUrl(), "第" + helper.getLayoutPosition() + "个视频", 0);
        if (helper.getLayoutPosition() == 0 && !TextUtils.isEmpty(item.getVideoUrl())) {
            player.startVideo();
        }
        if (TextUtils.isEmpty(item.getImgUrl())) {
            // Clearing Glide first stops an earlier load on this recycled thumbnail from replacing
            // the default image.
            Glide.with(mContext).clear(player.thumbImageView);
            player.thumbImageView.setImageResource(R.mipmap.default_bx);
        } else {
            Glide.with(mContext).load("https://cdn.media-store.example" + item.getImgUrl())
                    .into(player.thumbImageView);
        }
    }

    /**
     * Formats milliseconds as minutes and seconds in UTC, so 75000 gives "01:15". The hour is
     * dropped, so 3600000 gives "00:00".
     */
    protected String time(long duration) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(duration);
        return format.format(calendar.getTime());
    }
}
