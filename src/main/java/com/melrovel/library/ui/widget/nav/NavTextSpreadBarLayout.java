/*
 * A navigation bar container that builds two text views in code: a title on the left and an action
 * on the right, each as tall as the nav bar and placed below a status-bar inset. The constructor
 * reads styled attributes into fields first. It then allocates paint, path and shadow objects only
 * when those attributes ask for them, and finally creates and adds the two children. onMeasure and
 * onLayout expect exactly those two children, in that order. onDraw paints an optional fill, a
 * bottom shadow strip and per-side borders, and clicks are routed by view id to one listener.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.listener.nav.OnNavigationSpreadBarClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class NavTextSpreadBarLayout extends BaseViewGroup implements View.OnClickListener {
  /**
   * Height of the content area below the status inset, read from a dimension resource; also used
   * as each child's layout height.
   */
  private final int mNavBarHeight;
  /**
   * Zero in the layout editor or below KitKat, otherwise the status bar height; measure and layout
   * add it above the nav area.
   */
  private final int mStatusBarHeight;

  private int mNavBackgroundColor;
  private boolean mShowShadow;
  private String mLeftText;
  private String mRightText;
  private int mLeftTextSize;
  private int mLeftTextColor;
  private Drawable mRightDrawLeft;
  private Drawable mRightDrawTop;
  private Drawable mRightDrawRight;
  private Drawable mRightDrawBottom;
  private Drawable mRightBackDraw;
  private int mRightTextSize;
  private int mRightTextColor;
  private boolean mLeftTextBold;
  private AppCompatTextView mLeftTextView;
  private AppCompatTextView mRightTextView;
  private RectF mNavBackgroundRectF;

  private GradientDrawable mGradientDrawable;
  private Rect mShadowRect;
  private boolean hasLeftBorder;
  private boolean hasTopBorder;
  private boolean hasRightBorder;
  private boolean hasBottomBorder;
  private int mBorderWidth;
  private int mBorderColor;
  private Paint mPaint;
  private Path mPath;
  private OnNavigationSpreadBarClickListener onNavigationSpreadBarClickListener;

  public NavTextSpreadBarLayout(Context context) {
    this(context, null);
  }

  public NavTextSpreadBarLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NavTextSpreadBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Resources resources = context.getResources();
    mNavBarHeight = resources.getDimensionPixelSize(R.dimen.height_navigation_bar);
    boolean hasStatusBarHeight = AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode();
    mStatusBarHeight = hasStatusBarHeight ? ScreenSizeUtils.getStatusBarHeightWithAndroid(context) : 0;
    // Order matters: the later init steps read the fields set here, such as the border flags,
    // background color and text attributes.
    initView(attrs, defStyleAttr);
    initTest();
    initPaint();
    initShadow();
    initData();
    // ViewGroups skip onDraw by default; without this the fill, shadow and borders would never be
    // painted.
    setWillNotDraw(false);
  }

  private void initView(AttributeSet attrs, int defStyleAttr) {
    // With no attributes every field keeps its Java default: colors and text sizes 0, all flags
    // false, border width 0.
    if (attrs != null) {
      TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarLayoutStyleable, defStyleAttr, 0);
      mNavBackgroundColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBackgroundColor, 0);
      mLeftText = array.getString(R.styleable.NavigationBarLayoutStyleable_navBarTitleText);
      mRightText = array.getString(R.styleable.NavigationBarLayoutStyleable_navBarEditText);
      // Sizes are read as plain integers and applied as sp in initData, so the default 18 becomes
      // 18sp.
      mLeftTextSize = array.getInt(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextSize, 18);
      mLeftTextColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextColor, getColor(R.color.color_main_black));

      mRightTextSize = array.getInt(R.styleable.NavigationBarLayoutStyleable_navBarEditTextSize, 14);
      mRightTextColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor, getColor(R.color.color_main_black));

      mRightDrawLeft = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableLeft);
      mRightDrawTop = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableTop);
      mRightDrawRight = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableRight);
      mRightDrawBottom = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableBottom);
      mRightBackDraw = array.getDrawable(R.styleable.NavigationBarLayoutStyleable_navBarEditBackDraw);

      mLeftTextBold = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextBold, true);

      mShowShadow = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowShadow, false);

      hasLeftBorder = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderLeft, false);
      hasTopBorder = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderTop, false);
      hasRightBorder = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderRight, false);
      hasBottomBorder = array.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderBottom, false);
      // Defaults to 2 pixels; the same width also sets the height of the shadow strip.
      mBorderWidth = array.getDimensionPixelSize(R.styleable.NavigationBarLayoutStyleable_navBarBorderWidth, 2);
      mBorderColor = array.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBorderColor, getColor(R.color.color_line));
      array.recycle();
    }
  }

  private void initTest() {
    if (isInEditMode()) {//作图模式
      // Runs only in the layout editor and fills in placeholder values so the preview is not
      // empty.
      if (mNavBackgroundColor == -1) {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
      }
      if (mLeftText == null) {
        mLeftText = "标题";
      }
      // The placeholder action text is used only when there is no text and neither a left nor a
      // right drawable.
      if (mRightText == null && mRightDrawLeft == null && mRightDrawRight == null) {
        mRightText = "编辑";
      }
    }
  }

  private void initPaint() {
    //初始化路径
    if (hasLeftBorder || hasTopBorder || hasRightBorder || hasBottomBorder) {
      mPath = new Path();
    }
    //背景
    if (getBackground() == null && mNavBackgroundColor != 0) {
      mNavBackgroundRectF = new RectF();
    }
    //初始化画笔
    if (mPath != null || mNavBackgroundRectF != null) {
      mPaint = new Paint();
      mPaint.setDither(true);
      mPaint.setStyle(Paint.Style.STROKE);//设置实心 FILL 空心 Paint.Style.STROKE
      mPaint.setColor(mBorderColor);
      mPaint.setStrokeWidth(mBorderWidth);
      mPaint.setAntiAlias(true);
    }
  }

  private void initShadow() {
    if (mShowShadow) {//初始化阴影
      // Objects are created once and reused, so calling showShadow(true) again does not reallocate
      // them.
      if (mShadowRect == null) mShadowRect = new Rect();
      if (mGradientDrawable == null) {
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setDither(true);//防抖动
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//渐变样式
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);//方向
        // A vertical gradient from the first color resource at the top to the second at the
        // bottom.
        mGradientDrawable.setColors(new int[]{getColor(R.color.color_80dfdfdf), getColor(R.color.color_1adfdfdf)});
      }
    }
  }

  /**
   * 初始化数据
   */
  private void initData() {
    int dp15 = ScreenSizeUtils.dp2px(getContext(), 15);
    // Same condition as mStatusBarHeight, so the top padding matches the inset used by measure and
    // layout.
    if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {
      setPadding(0, ScreenSizeUtils.getStatusBarHeightWithAndroid(getContext()), 0, 0);
    }
    mLeftTextView = new AppCompatTextView(getContext());
    mRightTextView = new AppCompatTextView(getContext());
    // 15dp of horizontal padding on both children widens their tap areas beyond the text.
    mLeftTextView.setPadding(dp15, 0, dp15, 0);
    // These ids are what onClick uses to tell the two children apart.
    mLeftTextView.setId(R.id.tv_nav_bar_title);
    mLeftTextView.setGravity(Gravity.CENTER);
    mLeftTextView.setLines(1);
    mLeftTextView.setEllipsize(TextUtils.TruncateAt.END);
    mLeftTextView.setTextColor(mLeftTextColor);
    mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftTextSize);
    if (mLeftTextBold) mLeftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    mLeftTextView.setText(mLeftText);

    mRightTextView.setPadding(dp15, 0, dp15, 0);
    mRightTextView.setId(R.id.tv_nav_bar_edit);
    mRightTextView.setTextColor(mRightTextColor);
    mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightTextSize);
    mRightTextView.setText(mRightText);
    mRightTextView.setGravity(Gravity.CENTER);
    mRightTextView.setOnClickListener(this);
    mLeftTextView.setOnClickListener(this);
    if (mRightBackDraw != null) mRightTextView.setBackgroundDrawable(mRightBackDraw);
    // Must run after mRightTextView exists; the method does nothing while it is null.
    setEditDrawBackground();
    // Add order is significant: onLayout treats index 0 as the left view and index 1 as the right
    // view.
    addView(mLeftTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mNavBarHeight));
    addView(mRightTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mNavBarHeight));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Any other child count, for example extra children from XML, gives zero height and no layout.
    if (getChildCount() != 2) {
      setMeasuredDimension(width, 0);
      return;
    }
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof AppCompatTextView) {
        AppCompatTextView textView = (AppCompatTextView) view;
        // Caps each text view at half the inner width. The cap is set before measureChild, so it
        // applies to this measurement.
        textView.setMaxWidth((width - getPaddingLeft() - getPaddingRight()) / 2);
      }
      measureChild(view, widthMeasureSpec, heightMeasureSpec);
    }
    // Height ignores heightMeasureSpec; for example, a 24px status bar plus a 56px bar gives 80.
    int height = mStatusBarHeight + mNavBarHeight;
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Same two-child guard as onMeasure, so a zero-height bar lays nothing out.
    if (getChildCount() != 2) return;
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      int left, top, right, bottom;
      if (i == 0) {//左侧的TextView
        left = getPaddingLeft();
        right = left + view.getMeasuredWidth();
      } else {
        // The second child sits flush against the right padding, growing leftward by its measured
        // width.
        right = getMeasuredWidth() - getPaddingRight();
        left = right - view.getMeasuredWidth();
      }
      // Centers the child in the area below the status bar. With height 80, status 24 and child
      // 40: bottom = 24 + (56 + 40) / 2 = 72 and top = 32, centered on 52.
      bottom = mStatusBarHeight + (getMeasuredHeight() - mStatusBarHeight + view.getMeasuredHeight()) / 2;
      top = bottom - view.getMeasuredHeight();
      view.layout(left, top, right, bottom);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    //绘制导航栏背景颜色
    if (mNavBackgroundRectF != null) {//背景
      mPaint.setColor(mNavBackgroundColor);
      // On each side that has a border, the fill is inset by the border width so it does not sit
      // under the stroke.
      mNavBackgroundRectF.left = hasLeftBorder ? mBorderWidth : 0;
      mNavBackgroundRectF.top = hasTopBorder ? mBorderWidth : 0;
      mNavBackgroundRectF.right = hasRightBorder ? getMeasuredWidth() - mBorderWidth : getMeasuredWidth();
      mNavBackgroundRectF.bottom = mNavBackgroundColor != 0 && hasBottomBorder ? getMeasuredHeight() - mBorderWidth : getMeasuredHeight();
      mPaint.setStyle(Paint.Style.FILL);
      canvas.drawRect(mNavBackgroundRectF, mPaint);
      mPaint.setStyle(Paint.Style.STROKE);
    }
    // The shadow and borders are painted after the fill; the ViewGroup draws its children after
    // onDraw, so the text views appear on top of all of these.
    super.onDraw(canvas);
    if (mShowShadow && mGradientDrawable != null) {//绘制阴影
      mShadowRect.right = getMeasuredWidth();
      mShadowRect.bottom = getMeasuredHeight();
      mShadowRect.left = 0;
      // The shadow covers only the bottom mBorderWidth pixels, which is a 2px strip with the
      // default width.
      mShadowRect.top = mShadowRect.bottom - mBorderWidth;
      mGradientDrawable.setBounds(mShadowRect);
      mGradientDrawable.draw(canvas);
    }
    // 左边
    if (hasLeftBorder) {
      mPaint.setColor(mBorderColor);
      mPath.reset();
      // A stroke is centered on its path, so a half-width offset keeps it inside the view; with
      // width 2, x = 1 covers pixels 0 to 2.
      mPath.moveTo((float) (0 + mBorderWidth / 2.0), 0);
      mPath.lineTo((float) (0 + mBorderWidth / 2.0), getHeight());
      canvas.drawPath(mPath, mPaint);
    }
    // 上边
    if (hasTopBorder) {
      mPaint.setColor(mBorderColor);
      mPath.reset();
      mPath.moveTo(0, (float) (0 + mBorderWidth / 2.0));
      mPath.lineTo(getWidth(), (float) (0 + mBorderWidth / 2.0));
      canvas.drawPath(mPath, mPaint);
    }
    // 右边
    if (hasRightBorder) {
      mPaint.setColor(mBorderColor);
      mPath.reset();
      mPath.moveTo((float) (getWidth() - mBorderWidth / 2.0), 0);
      mPath.lineTo((float) (getWidth() - mBorderWidth / 2.0), getHeight());
      canvas.drawPath(mPath, mPaint);
    }
    // 底边
    if (hasBottomBorder) {
      mPaint.setColor(mBorderColor);
      mPath.reset();
      mPath.moveTo(0, (float) (getHeight() - mBorderWidth / 2.0));
      mPath.lineTo(getWidth(), (float) (getHeight() - mBorderWidth / 2.0));
      canvas.drawPath(mPath, mPaint);
    }
  }

  /**
   * Applies the four stored drawables around the action text at their intrinsic sizes, with 5dp
   * between each drawable and the text.
   */
  public void setEditDrawBackground() {
    if (mRightTextView != null) {
      mRightTextView.setGravity(Gravity.CENTER);
      mRightTextView.setCompoundDrawablesWithIntrinsicBounds(
          mRightDrawLeft,
          mRightDrawTop,
          mRightDrawRight,
          mRightDrawBottom);
      mRightTextView.setCompoundDrawablePadding(ScreenSizeUtils.dp2px(getContext(), 5));
    }
  }

  public void showShadow(boolean showShadow) {
    // An unchanged value returns early. Turning the shadow off keeps the drawable, and onDraw
    // skips it through the mShowShadow check.
    if (mShowShadow == showShadow) return;
    mShowShadow = showShadow;
    initShadow();
    // postInvalidate queues a redraw and may be called from threads other than the UI thread.
    postInvalidate();
  }

  /*------------------------------功能提供模块-----------------------------*/
  public void setOnNavigationSpreadBarClickListener(OnNavigationSpreadBarClickListener onNavigationSpreadBarClickListener) {
    this.onNavigationSpreadBarClickListener = onNavigationSpreadBarClickListener;
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while no listener is set; otherwise the id decides between the left and
    // right callbacks.
    if (onNavigationSpreadBarClickListener == null) return;
    if (v.getId() == R.id.tv_nav_bar_title) {
      onNavigationSpreadBarClickListener.onNavLeftClick(v);
    } else if (v.getId() == R.id.tv_nav_bar_edit) {
      onNavigationSpreadBarClickListener.onNavRightClick(v);
    }
  }
}
