package com.xm.mingservice.zuopin;

/**
 * A local video: its file path, its duration in milliseconds and the path of its thumbnail file.
 */
public class VideoInfo {
    public String path;
    public String thumbnailData;
    public long duration;

    public long getDuration() {
        return duration;
    }
}
