package com.melrovel.library.listener;

import android.view.View;

/**
 * Reports a banner view together with an int state value.
 */
public interface OnSwitchBannerChangeListener {
    void onSwitchBannerChange(View view,int state);
}
