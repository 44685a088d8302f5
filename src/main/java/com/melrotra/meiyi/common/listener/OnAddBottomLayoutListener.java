package com.melrotra.meiyi.common.listener;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets a goods info fragment put its buy bar into the host activity.
 */
public interface OnAddBottomLayoutListener {
    void onAddBottomLayout(View bottomLayout, FrameLayout.LayoutParams params);
}
