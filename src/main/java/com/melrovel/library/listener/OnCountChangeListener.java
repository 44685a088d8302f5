package com.melrovel.library.listener;

/**
 * Counter callbacks; key tells apart several counters sharing one listener.
 */
public interface OnCountChangeListener {
    void onCountChange(int key, int value);
    void onCounterClick(int key);//计数器点击
}
