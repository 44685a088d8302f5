/*
 * Reports a progress bar's current value alongside its maximum, both as floats.
 */
package com.melrovel.library.listener.progress;

public interface OnProgressBarListener {
    void onProgressChange(float current, float max);
}
