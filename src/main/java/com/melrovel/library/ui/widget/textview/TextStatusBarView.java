/*
 * Text view that adds the system status bar height to its top padding once, in the constructor.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 顶部内边距加上状态栏高度的文本控件
 */
public class TextStatusBarView extends AppCompatTextView {
    public TextStatusBarView(Context context) {
        this(context, null);
    }

    public TextStatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 使用系统的状态栏高度
        int statusBarHeight = 0;
        // Below KitKat and in the layout editor the extra height stays 0, leaving the XML padding
        // as is. A later setPadding call replaces the added amount.
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT()) {
            if (!isInEditMode()) {
                statusBarHeight = ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
            }
        }
        setPadding(getPaddingLeft(), statusBarHeight + getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
