/*
 * Blank spacer whose size is 20dp, converted to pixels once in each constructor through
 * ScreenSizeUtils.dp2px.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melrovel.library.utils.ScreenSizeUtils;

public class BottomPlaceholderView extends BaseView {

  private int mSpaceHeight;

  public BottomPlaceholderView(Context context) {
    super(context);
    mSpaceHeight = ScreenSizeUtils.dp2px(context, 20);
  }

  public BottomPlaceholderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mSpaceHeight = ScreenSizeUtils.dp2px(context, 20);
  }

  public BottomPlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mSpaceHeight = ScreenSizeUtils.dp2px(context, 20);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // mSpaceHeight is the fallback for both axes, so unless a spec is EXACTLY the view is 20dp
    // wide as well as 20dp tall.
    setMeasuredDimension(measureWidth(widthMeasureSpec, mSpaceHeight), measureHeight(heightMeasureSpec, mSpaceHeight));
  }
}
