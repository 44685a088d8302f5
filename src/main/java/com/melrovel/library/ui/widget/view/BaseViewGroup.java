/*
 * Abstract ViewGroup base with the same helpers as BaseView: measurement that respects only
 * EXACTLY specs, plus string and colour lookups through the group's Context. Under AT_MOST or
 * UNSPECIFIED, a subclass's onMeasure gets back the fallback it passed in. It then decides how to
 * fold in its children's sizes.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melrovel.library.utils.ColorUtils;

public abstract class BaseViewGroup extends ViewGroup {

  public BaseViewGroup(Context context) {
    this(context, null);
  }

  public BaseViewGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  protected int measureWidth(int widthMeasureSpec) {
    return measureWidth(widthMeasureSpec, 0);
  }

  /**
   * Example: EXACTLY 240 gives 240, while AT_MOST 240 with width 0 gives 0, whatever the children
   * need.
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

  protected int measureHeight(int heightMeasureSpec) {
    return measureHeight(heightMeasureSpec, 0);
  }

  /**
   * Same rule for height: any mode other than EXACTLY returns the given height unchanged.
   */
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
