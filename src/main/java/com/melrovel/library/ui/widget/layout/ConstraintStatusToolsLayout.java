/*
 * Adds the status-bar height plus the navigation-bar dimension to the existing top padding, so
 * content starts below both a transparent status bar and a toolbar drawn over this layout. The
 * other paddings stay as set.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 文件简述：针对于 沉浸式 Tools ConstraintLayout
 */

public class ConstraintStatusToolsLayout extends ConstraintLayout {

    public ConstraintStatusToolsLayout(Context context) {
        this(context, null);
    }

    public ConstraintStatusToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintStatusToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int statusBarHeight = 0;
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {
            statusBarHeight = ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
        }

        // The navigation-bar height is added on every version and in the editor. Only the
        // status-bar part depends on the version check.
        int barHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        // 适配透明状态栏及导航栏
        setPadding(getPaddingLeft(), statusBarHeight + barHeight + getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
