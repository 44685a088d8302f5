/*
 * A blank view whose height is the system status bar height, letting layouts reserve that space.
 * Its width follows the spec through measureWidth.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.melrovel.library.ui.widget.view.BaseView;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class StatusBarView extends BaseView {
    private int barHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The height is 0 in edit mode and when the version check fails, so the view then takes no
        // vertical space.
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {

            barHeight = ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
        } else {
            barHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int optimalWidth = measureWidth(widthMeasureSpec);
        // The parent's height spec is ignored entirely.
        int optimalHeight = barHeight;
        setMeasuredDimension(optimalWidth, optimalHeight);
    }

}
