package com.melrovel.library.listener;

/**
 * Counter callbacks; onCountChange passes the proposed new count and the current count,
 * onCounterClick passes the current count.
 */
public interface OnCountChangeListener {
    void onCountChange(int newCount, int currentCount);
    void onCounterClick(int count);//计数器点击
}
