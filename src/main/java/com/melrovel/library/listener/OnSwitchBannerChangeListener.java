package com.melrovel.library.listener;

import android.view.View;

/**
 * Reports the banner view now shown together with its position.
 */
public interface OnSwitchBannerChangeListener {
    void onSwitchBannerChange(View view,int position);
}
