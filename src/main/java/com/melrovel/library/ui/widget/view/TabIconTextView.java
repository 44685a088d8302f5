/*
 * Tab item that stacks an icon above a label and centres the pair within its bounds. The
 * constructor creates both children with margin layout params and adds the icon first and the text
 * second, and onLayout depends on that order. onMeasure takes the widest child and sums child
 * heights with their top margins, adds padding, raises the height to the height_main_tab minimum,
 * then fixes that size. setIconBigSize swaps the icon size and label gap and requests layout,
 * while setChooseValue and setTextViewText change content only.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * =====================================================
 * <p>
 * Desc: 主Tab视图
 * 图标和文字
 * =====================================================
 */
public class TabIconTextView extends BaseViewGroup {

  private final AppCompatImageView mIconView;
  private final AppCompatTextView mTextView;

  private final int mIconHeight;
  private final int mIconWidth;
  private final int mIconBigHeight;
  private final int mIconBigWidth;
  /**
   * Tracks the current mode so setIconBigSize can skip calls that change nothing.
   */
  private boolean isBigSize = false;

  /** 文字默认的顶间距 */
  private final int mTextTopMargin;
  private final int mTextTopBigMargin;

  private final int mLRPadding;
  private final int mTabHeight;

  // 默认图标尺寸
  public static final int SIZE_ICON_NORMAL = 22;
  public static final int SIZE_ICON_BIG = 40;

  public static final int SIZE_OUT_RING_DISTANCE = 6;

  public TabIconTextView(Context context) {
    this(context, null);
  }

  public TabIconTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TabIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    mIconBigHeight = ScreenSizeUtils.dp2px(context, SIZE_ICON_BIG);
    mIconBigWidth = mIconBigHeight;
    mIconHeight = ScreenSizeUtils.dp2px(context, SIZE_ICON_NORMAL);
    mIconWidth = mIconHeight;

    mTextTopMargin = ScreenSizeUtils.dp2px(context, 1);
    // Example: if dp2px returns 6 for 3dp and 2 for 1dp, this is 6 - 2/2 = 5 px.
    mTextTopBigMargin = ScreenSizeUtils.dp2px(context, 3) - mTextTopMargin / 2;
    // 左右间距
    mLRPadding = ScreenSizeUtils.dp2px(context, 5);
    mTabHeight = getResources().getDimensionPixelOffset(R.dimen.height_main_tab);

    // Only horizontal padding: onMeasure adds it to the widest child, and onLayout centres the
    // children against the full width.
    setPadding(mLRPadding, 0, mLRPadding, 0);

    mIconView = new AppCompatImageView(context);
    mTextView = new AppCompatTextView(context);

    // Because the colour comes from a list, the selected state set in setChooseValue picks which
    // colour the label shows.
    mTextView.setTextColor(getColorStateList(R.color.color_selector_666_222));
    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    // Square icon params. The top margin set below belongs to the icon, while setIconBigSize later
    // changes the text's margin.
    LayoutParams iconParams = new MarginLayoutParams(mIconWidth, mIconWidth);
    LayoutParams textParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    ((MarginLayoutParams) iconParams).topMargin = mTextTopMargin;

    // Fills in placeholder content only in the layout editor, and has to run after both children
    // exist.
    initTest();

    addView(mIconView, iconParams);
    addView(mTextView, textParams);

  }

  private void initTest() {
    if (isInEditMode()) {
      mIconView.setImageResource(R.mipmap.icon_empty);
      mTextView.setText(R.string.text_main_home);
    }
  }

  /**
   * Children are measured against the parent spec minus padding and their own margins. Width is
   * the larger of this view's spec result and the widest child plus padding. Height is found the
   * same way from the stacked heights plus each top margin, then raised to mTabHeight. Both values
   * go to View.onMeasure as EXACTLY specs, which records them as the measured size.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);

    int realWidth = 0;
    int realHeight = 0;

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);

      // The cast relies on the layout param overrides below, which give every child
      // MarginLayoutParams.
      MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
      int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + mlp.leftMargin + mlp.rightMargin, mlp.width);
      int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + mlp.topMargin + mlp.bottomMargin, mlp.height);

      child.measure(childWidthSpec, childHeightSpec);

      realWidth = Math.max(realWidth, child.getMeasuredWidth());
      realHeight += child.getMeasuredHeight() + mlp.topMargin;
    }

    width = Math.max(width, realWidth + getPaddingLeft() + getPaddingRight());
    height = Math.max(height, realHeight + getPaddingTop() + getPaddingBottom());

    height = Math.max(height, mTabHeight);

    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Needs both the icon (child 0) and the text (child 1); with fewer children it lays out
    // nothing.
    if (getChildCount() < 2) {
      return;
    }
    View iconView = getChildAt(0);
    View textView = getChildAt(1);
    MarginLayoutParams mlp = (MarginLayoutParams) textView.getLayoutParams();

    int centerLineX = getWidth() / 2;
    int centerLineY = getHeight() / 2;

    // The block uses the text's top margin as the gap; the icon's own top margin is not included
    // here.
    int halfBlockHeight = (iconView.getMeasuredHeight() + mlp.topMargin + textView.getMeasuredHeight()) / 2;

    // The right edge is centreX + w/2. The left edge is that minus the full width, which
    // centres the child horizontally.
    int iconRight = centerLineX + iconView.getMeasuredWidth() / 2;
    // Example: height 56, icon 22, gap 1, text 12 gives halfBlockHeight 35/2 = 17, so the icon
    // spans 11 to 33 and the text 34 to 46.
    int iconBottom = centerLineY - halfBlockHeight + iconView.getMeasuredHeight();

    iconView.layout(
      iconRight - iconView.getMeasuredWidth(),
      iconBottom - iconView.getMeasuredHeight(),
      iconRight,
      iconBottom
    );

    int textRight = centerLineX + textView.getMeasuredWidth() / 2;
    int textBottom = iconBottom + textView.getMeasuredHeight() + mlp.topMargin;

    textView.layout(
      textRight - textView.getMeasuredWidth(),
      textBottom - textView.getMeasuredHeight(),
      textRight,
      textBottom
    );
  }

  /**
   * Together these overrides make inflated children, default params and params passed to addView
   * all MarginLayoutParams, which onMeasure and onLayout cast to.
   */
  @Override public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override protected MarginLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  @Override protected MarginLayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  /**
   * Rejecting other params makes addView convert them through generateLayoutParams(p).
   */
  @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return super.checkLayoutParams(p) && p instanceof MarginLayoutParams;
  }

  /**
   * 设置是否是大尺寸的图标
   *
   * @param isBigSize 是否是大尺寸
   */
  @UiThread
  public void setIconBigSize(boolean isBigSize) {
    // Returning on an unchanged value avoids a needless layout pass.
    if (this.isBigSize == isBigSize) {
      return;
    }

    this.isBigSize = isBigSize;

    // The layout params are edited in place, and a layout is requested so that the new sizes are
    // measured.
    MarginLayoutParams iconLp = (MarginLayoutParams) mIconView.getLayoutParams();
    MarginLayoutParams textLp = (MarginLayoutParams) mTextView.getLayoutParams();

    if (isBigSize) {
      iconLp.width = mIconBigWidth;
      iconLp.height = mIconBigHeight;
      textLp.topMargin = mTextTopBigMargin;
    } else {
      iconLp.width = mIconWidth;
      iconLp.height = mIconHeight;
      textLp.topMargin = mTextTopMargin;
    }
    // Needed because the params objects were modified in place, and nothing else triggers a new
    // measure.
    requestLayout();
  }

  /**
   * 设置内容值
   */
  @UiThread
  public void setChooseValue(int iconRes, boolean isChoose) {
    // The icon resource comes from the caller for each state; selection only sets the text view's
    // selected state.
    mIconView.setImageResource(iconRes);
    mTextView.setSelected(isChoose);
  }

  public void setTextViewText(int textRes) {
    mTextView.setText(textRes);
  }
}
