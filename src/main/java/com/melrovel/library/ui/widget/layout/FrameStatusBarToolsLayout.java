/*
 * Enlarges a frame's top padding once, at construction, so content starts below the system status
 * bar plus the height_navigation_bar dimension resource. The sum is built from the status bar
 * height (KitKat or later, outside the layout editor), that dimension, the top padding already set
 * and the statusBarTopPadding attribute.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class FrameStatusBarToolsLayout extends FrameLayout {

    private int mTop = 0;

    public FrameStatusBarToolsLayout(Context context) {
        this(context, null);
    }

    public FrameStatusBarToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameStatusBarToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusBarViewStyleable);
            mTop = ta.getDimensionPixelOffset(R.styleable.StatusBarViewStyleable_statusBarTopPadding, 0);
            ta.recycle();
        }

        int statusBarHeight = 0;
        // In the layout editor the status bar height stays 0, but the dimension below is still
        // added.
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {
            statusBarHeight = ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
        }

        int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);

        // A status bar of 63, a dimension of 144 and zero for both XML top padding and attribute
        // give a top padding of 207; the other sides are unchanged.
        setPadding(getPaddingLeft(),
                statusBarHeight + navigationBarHeight + getPaddingTop() + mTop,
                getPaddingRight(),
                getPaddingBottom());
    }
}
