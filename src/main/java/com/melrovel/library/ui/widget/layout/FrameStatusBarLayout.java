/*
 * Moves a frame's content below the system status bar by enlarging its top padding once, at
 * construction. It adds the status bar height, read only on KitKat or later and never in the
 * layout editor, plus the optional statusBarTopPadding attribute, to the top padding already set.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 顶部增加了状态栏AndroidStatusBar高度，
 */
public class FrameStatusBarLayout extends FrameLayout {

    private int mTop = 0;

    public FrameStatusBarLayout(Context context) {
        this(context, null);
    }

    public FrameStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A view created in code has no attributes, so the extra offset stays 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusBarViewStyleable);
            mTop = ta.getDimensionPixelOffset(R.styleable.StatusBarViewStyleable_statusBarTopPadding, 0);
            ta.recycle();
        }

        int statusBarHeight = 0;

        if (!isInEditMode() && AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT()) {
            statusBarHeight = ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
        }

        // Other sides keep their values; a status bar of 63, an XML top padding of 10 and an
        // attribute value of 16 give a top padding of 89. A later setPadding call replaces this
        // sum.
        setPadding(getPaddingLeft(),
                statusBarHeight + getPaddingTop() + mTop,
                getPaddingRight(),
                getPaddingBottom());
    }

}
