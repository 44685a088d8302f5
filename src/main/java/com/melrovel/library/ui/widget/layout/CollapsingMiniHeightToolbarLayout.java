/*
 * Raises the collapsing toolbar's minimum height to the navigation-bar dimension plus the
 * status-bar height, so collapsing stops once the bar and the status area remain.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 文件简述：可收缩 Toolbar
 */

public class CollapsingMiniHeightToolbarLayout extends CollapsingToolbarLayout {

    public CollapsingMiniHeightToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingMiniHeightToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingMiniHeightToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Resources and the status-bar lookup are skipped in the layout editor, which keeps the
        // default minimum height there.
        if (!isInEditMode()) {
            Resources res = context.getResources();
            int defHeight = res.getDimensionPixelSize(R.dimen.height_navigation_bar) + ScreenSizeUtils.getStatusBarHeightWithAndroid(context);

            setMinimumHeight(defHeight);
        }
    }
}
