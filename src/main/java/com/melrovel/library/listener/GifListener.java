/*
 * Single callback that signals to a caller that GIF playback has ended.
 */
package com.melrovel.library.listener;

public interface GifListener {
    void gifPlayComplete();//播放完毕
}
