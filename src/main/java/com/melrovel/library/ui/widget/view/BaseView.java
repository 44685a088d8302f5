/*
 * Abstract View base that gives subclasses measurement helpers and resource lookups through the
 * view's Context. The measure helpers use the spec size only when the mode is EXACTLY. Otherwise
 * they return a fallback supplied by the caller, so subclasses pick their own size under AT_MOST
 * and UNSPECIFIED and pass the result to setMeasuredDimension in onMeasure.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melrovel.library.utils.ColorUtils;

public abstract class BaseView extends View {

  public BaseView(Context context) {
    this(context, null);
  }

  public BaseView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The fallback is 0, so a width that is not EXACTLY measures as zero.
   */
  protected int measureWidth(int widthMeasureSpec) {
    return measureWidth(widthMeasureSpec, 0);
  }

  /**
   * Example: EXACTLY 300 gives 300, while AT_MOST 300 with width 20 gives 20, because the AT_MOST
   * limit is not applied.
   */
  protected int measureWidth(int widthMeasureSpec, int width) {
    int result = width;
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    if (widthMode == MeasureSpec.EXACTLY) {
      result = widthSize;
    }
    return result;
  }

  /**
   * The fallback is 0, so a height that is not EXACTLY measures as zero.
   */
  protected int measureHeight(int heightMeasureSpec) {
    return measureHeight(heightMeasureSpec, 0);
  }

  protected int measureHeight(int heightMeasureSpec, int height) {
    int result = height;
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (heightMode == MeasureSpec.EXACTLY) {
      result = heightSize;
    }
    return result;
  }

  protected String getString(@StringRes int id) {
    return getContext().getString(id);
  }

  protected @ColorInt int getColor(@ColorRes int id) {
    return ColorUtils.getColorById(getContext(), id);
  }

  protected ColorStateList getColorStateList(int id) {
    return ContextCompat.getColorStateList(getContext(), id);
  }

}
