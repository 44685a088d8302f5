/*
 * Pushes content below a transparent status bar by adding the status-bar height to whatever top
 * padding the layout already has. The left, right and bottom padding are kept as given.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 文件简述：针对于 透明状态栏 ConstraintLayout
 */

public class ConstraintStatusBarLayout extends ConstraintLayout {

    public ConstraintStatusBarLayout(Context context) {
        this(context, null);
    }

    public ConstraintStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int statusBarHeight = 0;
        // The height stays 0, leaving the padding unchanged, in the layout editor or when AppUtils
        // reports a version below KitKat.
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {
            statusBarHeight = ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
        }
        // 适配透明状态栏
        setPadding(getPaddingLeft(), statusBarHeight + getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
