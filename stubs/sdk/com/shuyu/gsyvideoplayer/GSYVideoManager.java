/*
 * Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager. The stand-in players never
 * play, so there is nothing to pause or release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void onPause() {
    }

    public static void releaseAllVideos() {
    }
}
