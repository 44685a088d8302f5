package com.melrotra.meiyi.entity.common;

/**
 * One page of a goods or product banner: an image url, or a video url when video is true.
 */
public class BannerInfo {
    private String url;
    private boolean video;

    public BannerInfo() {
    }

    public BannerInfo(String url, boolean video) {
        this.url = url;
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVideo() {
        return video;
    }
}
