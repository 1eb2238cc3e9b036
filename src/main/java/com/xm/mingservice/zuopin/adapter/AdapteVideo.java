/*
 * Binds each local video entry into local_video_list_item. It shows the duration formatted by
 * DateUtils.timesMonth and a thumbnail decoded from the file path in thumbnailData.
 */
package com.xm.mingservice.zuopin.adapter;

import android.graphics.BitmapFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DateUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.zuopin.VideoInfo;

public class AdapteVideo extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public AdapteVideo() {
        super(R.layout.local_video_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        helper.setText(R.id.tv_time, "" + DateUtils.timesMonth(item.getDuration()));
        // If decodeFile cannot read the path it returns null, which leaves the image empty.
        helper.setImageBitmap(R.id.iv_data, BitmapFactory.decodeFile(item.thumbnailData));
    }
}
