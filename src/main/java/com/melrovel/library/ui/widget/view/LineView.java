/*
 * Draws one straight line, solid or dashed, or a top-to-bottom gradient strip when the shadow
 * attribute is set. init reads the styled attributes once and builds either the gradient drawable
 * or the stroke paint and path, never both. onDraw branches on the same mShowShadow flag, so it
 * only touches the objects that init built. onMeasure keeps the thickness axis at least
 * mLineHeight, and onDraw positions the stroke from the measured size.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.R;

public class LineView extends BaseView {

  /** 线的高度，水平时是上下，垂直时是左右 */
  private int mLineHeight;

  /** 线的颜色 */
  private int mLineColor;

  /** 线距离两端的距离 */
  private int mLinePadding;

  /** 线的开始端是否有间距 */
  private boolean mHasLineStartPadding;

  /** 线的结束端是否有间距 */
  private boolean mHasLineEndPadding;

  /** 是否绘制阴影 */
  private boolean mShowShadow;

  /** 是否是点状的 */
  private boolean isDot;

  /**
   * Read from android:orientation and compared only with LinearLayout.VERTICAL, so any other value
   * is laid out and drawn horizontally.
   */
  private int mOrientation;

  private Rect mShadowRect = new Rect();
  private GradientDrawable mGradientDrawable;
  private Paint mPaint;
  private Path mPath;

  public LineView(Context context) {
    this(context, null);
  }

  public LineView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineViewStyleable);
    // With no attribute the thickness defaults to 1 pixel, not 1dp.
    mLineHeight = typedArray.getDimensionPixelOffset(R.styleable.LineViewStyleable_line_height, 1);
    mLineColor = typedArray.getColor(R.styleable.LineViewStyleable_line_color, getColor(R.color.color_line));
    mLinePadding = typedArray.getDimensionPixelOffset(R.styleable.LineViewStyleable_line_padding, 0);
    mHasLineStartPadding = typedArray.getBoolean(R.styleable.LineViewStyleable_line_has_start_padding, false);
    mHasLineEndPadding = typedArray.getBoolean(R.styleable.LineViewStyleable_line_has_end_padding, false);
    mShowShadow = typedArray.getBoolean(R.styleable.LineViewStyleable_line_shadow, false);
    isDot = typedArray.getBoolean(R.styleable.LineViewStyleable_line_dot, false);
    // The line is horizontal unless vertical is set.
    mOrientation = typedArray.getInt(R.styleable.LineViewStyleable_android_orientation, LinearLayout.HORIZONTAL);
    typedArray.recycle();

    if (mShowShadow) {
      mShadowRect = new Rect();
      mGradientDrawable = new GradientDrawable();
      mGradientDrawable.setDither(true);
      mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
      mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
      mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
      mGradientDrawable.setColors(new int[]{getColor(R.color.color_80dfdfdf), getColor(R.color.color_1adfdfdf)});
    } else {
      mPaint = new Paint();
      mPath = new Path();
      mPaint.setDither(true);
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setColor(mLineColor);
      // The stroke width equals the thickness, and the path runs along the middle of the thickness
      // axis, so the stroke covers 0 to mLineHeight.
      mPaint.setStrokeWidth(mLineHeight);
      mPaint.setAntiAlias(true);
      if (isDot) {
        // Dashes of 8px on and 8px off, starting at phase 0.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
        mPaint.setPathEffect(dashPathEffect);
      }
    }
  }

  /**
   * The thickness axis is raised to at least mLineHeight even when an exact spec is smaller. The
   * length axis takes the exact spec size, or mLineHeight otherwise. Example: horizontal, EXACTLY
   * width 200, EXACTLY height 0, mLineHeight 3 measures 200 by 3.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mOrientation == LinearLayout.VERTICAL) {
      int height = measureHeight(heightMeasureSpec, mLineHeight);
      setMeasuredDimension(Math.max(measureWidth(widthMeasureSpec, mLineHeight), mLineHeight), height);
    } else {
      setMeasuredDimension(measureWidth(widthMeasureSpec, mLineHeight), Math.max(measureHeight(heightMeasureSpec, mLineHeight), mLineHeight));
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (mShowShadow) {

      // The strip always spans the full measured width from the top edge and is mLineHeight tall,
      // whatever the orientation.
      mShadowRect.left = 0;
      mShadowRect.top = 0;
      mShadowRect.right = getMeasuredWidth();
      mShadowRect.bottom = mShadowRect.top + mLineHeight;

      mGradientDrawable.setBounds(mShadowRect);
      mGradientDrawable.draw(canvas);
    } else {

      // Resetting keeps repeated draws from adding segments to the previous path.
      mPath.reset();
      if (mOrientation == LinearLayout.VERTICAL) {
        mPath.moveTo((float) (0 + mLineHeight / 2.0), mHasLineStartPadding ? 0 + mLinePadding : 0);
        mPath.lineTo((float) (0 + mLineHeight / 2.0), mHasLineEndPadding ? getMeasuredHeight() - mLinePadding : getMeasuredHeight());
      } else {
        // Example: width 100, mLineHeight 4, padding 10, start padding only: the path runs from
        // (10, 2) to (100, 2).
        mPath.moveTo(mHasLineStartPadding ? 0 + mLinePadding : 0, (float) (0 + mLineHeight / 2.0));
        mPath.lineTo(mHasLineEndPadding ? getMeasuredWidth() - mLinePadding : getMeasuredWidth(), (float) (0 + mLineHeight / 2.0));
      }
      canvas.drawPath(mPath, mPaint);
    }
  }
}
