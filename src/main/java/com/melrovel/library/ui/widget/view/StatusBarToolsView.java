/*
 * Spacer whose height is the status bar height plus vertical padding plus the
 * height_navigation_bar dimension, all summed once in the constructor. The status bar part is
 * added only when AppUtils reports KitKat or later and the view is not in the layout editor.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class StatusBarToolsView extends BaseView {

  private int mBarHeight = 0;

  public StatusBarToolsView(Context context) {
    this(context, null);
  }

  public StatusBarToolsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StatusBarToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {
      mBarHeight += ScreenSizeUtils.getStatusBarHeightWithAndroid(context);
    }
    // Padding is read at construction, so padding changed later does not alter the height.
    mBarHeight += getPaddingTop() + getPaddingBottom();
    mBarHeight += context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width falls back to 0 and height to mBarHeight unless the spec is EXACTLY.
    setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec, mBarHeight));
  }
}
