package com.xm.mingservice.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The JiaoZi standard player (setUp, startVideo, releaseAllVideos and thumbImageView are its own).
 */
public class MyVideoPlayer extends JzvdStd {

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
