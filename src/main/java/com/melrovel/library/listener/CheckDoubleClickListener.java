package com.melrovel.library.listener;

import android.view.View;

import com.melrovel.library.utils.FastClickUtils;

/**
 * Click listener that drops a click coming too soon after the previous one (FastClickUtils), so a
 * double tap acts once.
 */
public abstract class CheckDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!FastClickUtils.isFastClick()) {
            onCheckDoubleClick(v);
        }
    }

    public abstract void onCheckDoubleClick(View view);
}
