/*
 * Builds a navigation bar on a ConstraintLayout. XML attributes are read once in the constructor.
 * Child views for the back icon, back text, edit item and red-dot badge are created only when
 * their flags are set; the title is always created, and one ConstraintSet positions them all.
 * onDraw paints an optional background fill, a bottom shadow strip and up to four border lines,
 * and the fill and borders share one Paint whose color is reset before each use. Clicks on the
 * back icon, back text and edit item are routed by view id to a single
 * OnNavigationBarClickListener, and the view setters check for null, so calls for items switched
 * off in XML do nothing.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.LEFT;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.RIGHT;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;
import static androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT;

/**
 * 标题栏控件
 */
public class NavigationBarLayout extends ConstraintLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * When true (the XML default), initData adds top padding equal to the status bar height on
     * KitKat and later, outside the layout editor.
     */
    private boolean mFitsSystemWindows;
    /**
     * Fill color from XML, where 0 means none; it is painted only when the view has no background
     * drawable (see initPaint).
     */
    private int mNavBackgroundColor;
    /**
     * Height in pixels from R.dimen.height_navigation_bar, used for the title and back items and,
     * by default, for the edit item.
     */
    private int navBarHeight;

    /**
     * Non-null only when a custom fill must be painted; onDraw uses it as that flag and recomputes
     * its bounds on every frame.
     */
    private RectF mNavBackgroundRectF;

    //标题、文本
    private int mTitleTextColor;
    private int mTitleTextSize;
    private boolean mTitleTextBold;
    private String mTitleText;
    /**
     * Badge text, stored by setRedDotText or filled with a placeholder in the layout editor.
     */
    private String mRedDotText;
    private String mNavBackText;
    private int mNavBackTextColor;          //返回键文字颜色
    private int mNavBackTextSize;          //返回键文字大小

    //编辑项
    private int mEditTextColor;
    private int mEditTextSize;
    private boolean mEditTextBold;
    private String mEditText;
    private int mEditTextDrawablePadding;

    /**
     * Back icon resource. A value of 0 falls back to R.mipmap.icon_back when the image is created,
     * and setBackImageResource compares against it to skip redundant loads.
     */
    private int mNavBackId;
    private Drawable mEditDrawLeft;        //编辑项左图片
    private Drawable mEditDrawTop;         //编辑项上图片
    private Drawable mEditDrawRight;       //编辑项右图片
    private Drawable mEditDrawBottom;      //编辑项下图片
    private Drawable mEditBackDraw;        //编辑项背景drawable
    /**
     * Fixed edit item width in pixels; zero or less means WRAP_CONTENT.
     */
    private int mEditWidth;
    /**
     * Fixed edit item height in pixels; 0 means WRAP_CONTENT when a top drawable is set, otherwise
     * navBarHeight.
     */
    private int mEditHeight;
    //标题栏
    private AppCompatImageView mBackImageView;
    private AppCompatTextView mBackTextView;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mEditTextView;
    private AppCompatTextView mRedDotTextView;

    //是否显示
    private boolean showImageBack, showBackText, showEditText, showRedDotText, mShowShadow;

    //阴影
    private GradientDrawable mGradientDrawable;
    /**
     * Bounds of the shadow strip; it and the gradient are created lazily by initShadow once a
     * shadow is requested, and are kept afterwards.
     */
    private Rect mShadowRect;

    /**
     * 标题栏点击监听器
     */
    private OnNavigationBarClickListener onNavigationBarClickListener;

    //边框
    private int mBorderWidth;
    /**
     * Border line color. The border width also sets the height of the shadow strip.
     */
    private int mBorderColor;
    /**
     * Shared by the background fill and the border lines, and created in initPaint only when one
     * of them is needed, which keeps every use of it in onDraw non-null.
     */
    private Paint mPaint;
    /**
     * Which edges get a line; these flags are read only from XML, so the set of borders is fixed
     * after construction.
     */
    private boolean hasLeftBorder, hasTopBorder, hasRightBorder, hasBottomBorder;

    public NavigationBarLayout(Context context) {
        this(context, null);
    }

    public NavigationBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initView must fill the attribute fields before initPaint, initShadow and
     * initData read them. setWillNotDraw(false) is needed because a ViewGroup otherwise skips
     * onDraw, which paints the fill, shadow and borders.
     */
    public NavigationBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs, defStyleAttr);
        initPaint();
        initShadow();
        // In the layout editor, initData has already run inside initView via initTest, and its
        // guard makes this second call return at once.
        initData();
        setWillNotDraw(false);
    }

    /**
     * Copies each styleable attribute into a field using the default given to each getter. When
     * attrs is null every field keeps its Java default (false, 0 or null), so only the title view
     * is built later.
     */
    private void initView(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.NavigationBarLayoutStyleable, defStyleAttr, 0);

            mNavBackgroundColor = ta.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBackgroundColor, 0);
            mNavBackText = ta.getString(R.styleable.NavigationBarLayoutStyleable_navBarBackText);
            mTitleText = ta.getString(R.styleable.NavigationBarLayoutStyleable_navBarTitleText);
            mEditText = ta.getString(R.styleable.NavigationBarLayoutStyleable_navBarEditText);
            mNavBackTextColor = ta.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBackTextColor, ColorUtils.getColorById(mContext, R.color.color_main_black));
            // Sizes are read as plain integers rather than dimensions and are applied later as sp
            // values.
            mNavBackTextSize = ta.getInt(R.styleable.NavigationBarLayoutStyleable_navBarBackTextSize, 14);
            //标题属性设置
            mTitleTextSize = ta.getInt(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextSize, 18);
            mTitleTextColor = ta.getColor(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextColor, ColorUtils.getColorById(mContext, R.color.color_main_black));
            //编辑项属性设置
            mEditTextSize = ta.getInt(R.styleable.NavigationBarLayoutStyleable_navBarEditTextSize, 14);
            mEditTextColor = ta.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor, ColorUtils.getColorById(mContext, R.color.color_main_black));

            showBackText = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowBackText, false);
            showImageBack = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowImageBack, true);
            showEditText = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowEdit, false);
            showRedDotText = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowRedDot, false);
            mFitsSystemWindows = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarFitsSystemWindows, true);
            mNavBackId = ta.getResourceId(R.styleable.NavigationBarLayoutStyleable_navBarBackResId, R.mipmap.icon_back);
            //编辑项图片
            mEditDrawLeft = ta.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableLeft);
            mEditDrawTop = ta.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableTop);
            mEditDrawRight = ta.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableRight);
            mEditDrawBottom = ta.getDrawable(R.styleable.NavigationBarLayoutStyleable_android_drawableBottom);
            mEditBackDraw = ta.getDrawable(R.styleable.NavigationBarLayoutStyleable_navBarEditBackDraw);

            //标题栏、编辑项文字是否加粗
            mTitleTextBold = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarTitleTextBold, true);
            mEditTextBold = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarEditTextBold, false);

            //是否显示阴影
            mShowShadow = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarShowShadow, false);
            hasLeftBorder = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderLeft, false);
            hasTopBorder = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderTop, false);
            hasRightBorder = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderRight, false);
            hasBottomBorder = ta.getBoolean(R.styleable.NavigationBarLayoutStyleable_navBarBorderBottom, false);

            mEditWidth = ta.getDimensionPixelOffset(R.styleable.NavigationBarLayoutStyleable_navBarEditWidth, 0);
            mEditHeight = ta.getDimensionPixelOffset(R.styleable.NavigationBarLayoutStyleable_navBarEditHeight, 0);
            mEditTextDrawablePadding = ta.getDimensionPixelOffset(R.styleable.NavigationBarLayoutStyleable_navBarEditTextDrawablePadding, 0);
            // The default border width is 1 pixel, and the same value is the height of the shadow
            // strip.
            mBorderWidth = ta.getDimensionPixelSize(R.styleable.NavigationBarLayoutStyleable_navBarBorderWidth, 1);
            mBorderColor = ta.getColor(R.styleable.NavigationBarLayoutStyleable_navBarBorderColor, ColorUtils.getColorById(mContext, R.color.color_line));
            ta.recycle();
        }

        // Called on every construction, but it only acts inside the layout editor.
        initTest();
    }

    /**
     * A fill rect is prepared only when no background drawable was set and a non-zero color was
     * given, so an XML background takes precedence over navBarBackgroundColor.
     */
    private void initPaint() {
        if (getBackground() == null) {
            if (mNavBackgroundColor != 0) {
                mNavBackgroundRectF = new RectF();
            }
        }
        if (hasLeftBorder || hasTopBorder || hasRightBorder || hasBottomBorder || mNavBackgroundRectF != null) {
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mBorderColor);
            // FILL style does not affect drawLine, which uses this stroke width, so each border
            // line is mBorderWidth thick.
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setAntiAlias(true);
        }
    }

    /**
     * Idempotent. The strip rect and a top-to-bottom linear gradient between two resource colors
     * are built on the first call with mShowShadow set; later calls reuse them.
     */
    private void initShadow() {
        if (mShowShadow) {
            if (mShadowRect == null) {
                mShadowRect = new Rect();
            }
            if (mGradientDrawable == null) {
                mGradientDrawable = new GradientDrawable();
                mGradientDrawable.setDither(true);
                // 方形
                mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // 渐变类型
                mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                mGradientDrawable.setColors(new int[]{ColorUtils.getColorById(mContext, R.color.color_80dfdfdf), ColorUtils.getColorById(mContext, R.color.color_1adfdfdf)});
            }
        }
    }

    /**
     * Builds each optional child, then the title, then clones the current layout into a
     * ConstraintSet, adds constraints and applies them once. The early return stops children from
     * being added twice when both initTest and the constructor call this.
     */
    private void initData() {
        if (mTitleTextView != null) return;
        int RED_DOT_OFFSET = ScreenSizeUtils.dp2px(mContext, 3);
        int PADDING_BACK = ScreenSizeUtils.dp2px(mContext, 5);
        int PADDING_EDIT = ScreenSizeUtils.dp2px(mContext, 15);
        int RED_DOT_HEIGHT = ScreenSizeUtils.dp2px(mContext, 18);
        int PADDING_LR = ScreenSizeUtils.dp2px(mContext, 50);

        navBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);

        // Pads only the top, so children anchored to the parent top sit below the status bar while
        // the fill and borders, which use the full measured size, extend behind it.
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode() && mFitsSystemWindows) {
            setPadding(0, ScreenSizeUtils.getStatusBarHeightWithAndroid(mContext), 0, 0);
        }
        //返回Image
        if (showImageBack) {
            mBackImageView = new AppCompatImageView(mContext);
            mBackImageView.setId(R.id.iv_nav_bar_back);
            mBackImageView.setPadding(PADDING_EDIT, 0, PADDING_EDIT, 0);
            // A zero resource id falls back to the default back icon.
            mBackImageView.setImageResource(mNavBackId == 0 ? R.mipmap.icon_back : mNavBackId);
            mBackImageView.setOnClickListener(this);
            addView(mBackImageView);
        }

        if (showBackText) {
            mBackTextView = new AppCompatTextView(mContext);
            mBackTextView.setId(R.id.tv_nav_bar_back);
            mBackTextView.setPadding(PADDING_BACK, 0, PADDING_BACK, 0);
            mBackTextView.setGravity(Gravity.CENTER_VERTICAL);
            mBackTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mNavBackTextSize);
            mBackTextView.setTextColor(mNavBackTextColor);
            mBackTextView.setOnClickListener(this);
            mBackTextView.setText(mNavBackText);
            addView(mBackTextView);
        }

        //编辑项
        if (showEditText) {
            mEditTextView = new AppCompatTextView(mContext);
            mEditTextView.setPadding(PADDING_EDIT, 0, PADDING_EDIT, 0);
            mEditTextView.setId(R.id.tv_nav_bar_edit);
            mEditTextView.setTextColor(mEditTextColor);
            mEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mEditTextSize);
            if (mEditTextBold) {
                mEditTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            mEditTextView.setGravity(Gravity.CENTER);
            mEditTextView.setText(mEditText);
            mEditTextView.setOnClickListener(this);
            // When a background drawable is set, the edit item also gets a right margin in the
            // constraints below.
            if (mEditBackDraw != null) mEditTextView.setBackgroundDrawable(mEditBackDraw);
            // Applies the four compound drawables from XML and their padding before the view is
            // added.
            setEditDrawBackground();
            addView(mEditTextView);
        }

        //红点
        if (showRedDotText) {
            mRedDotTextView = new AppCompatTextView(mContext);
            mRedDotTextView.setId(R.id.tv_nav_bar_red_dot);
            mRedDotTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            mRedDotTextView.setTextColor(Color.WHITE);
            mRedDotTextView.setText(mRedDotText);
            mRedDotTextView.setGravity(Gravity.CENTER);
            // Starts visible showing mRedDotText, which is null outside the layout editor, until
            // setRedDotText decides its visibility.
            mRedDotTextView.setBackgroundResource(R.drawable.shape_bkg_nav_red_dot);
            addView(mRedDotTextView);
        }

        //标题
        mTitleTextView = new AppCompatTextView(mContext);
        mTitleTextView.setId(R.id.tv_nav_bar_title);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setLines(1);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setTextColor(mTitleTextColor);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        if (mTitleTextBold) {
            mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        mTitleTextView.setText(mTitleText);
        addView(mTitleTextView);

        ConstraintSet cSet = new ConstraintSet();
        // Cloning copies the children just added, so every child has an entry before constraints
        // are set on it.
        cSet.clone(this);
        //titleTextView

        cSet.constrainWidth(mTitleTextView.getId(), WRAP_CONTENT);
        cSet.constrainHeight(mTitleTextView.getId(), navBarHeight);
        // Connecting both sides with equal 50 dp margins centers the wrap-content title
        // horizontally between them.
        cSet.connect(mTitleTextView.getId(), LEFT, PARENT_ID, LEFT, PADDING_LR);
        cSet.connect(mTitleTextView.getId(), TOP, PARENT_ID, TOP);
        cSet.connect(mTitleTextView.getId(), RIGHT, PARENT_ID, RIGHT, PADDING_LR);

        //mRedDotTextView
        if (null != mRedDotTextView) {
            // An 18 dp square placed 3 dp to the right of the title; tying its top and bottom to
            // the title's centers it vertically on the title.
            cSet.constrainWidth(mRedDotTextView.getId(), RED_DOT_HEIGHT);
            cSet.constrainHeight(mRedDotTextView.getId(), RED_DOT_HEIGHT);
            cSet.connect(mRedDotTextView.getId(), LEFT, mTitleTextView.getId(), RIGHT, RED_DOT_OFFSET);
            cSet.connect(mRedDotTextView.getId(), TOP, mTitleTextView.getId(), TOP);
            cSet.connect(mRedDotTextView.getId(), BOTTOM, mTitleTextView.getId(), BOTTOM);
        }
        //mBackImageView
        if (null != mBackImageView) {
            cSet.constrainWidth(mBackImageView.getId(), WRAP_CONTENT);
            cSet.constrainHeight(mBackImageView.getId(), navBarHeight);
            cSet.connect(mBackImageView.getId(), LEFT, PARENT_ID, LEFT);
            cSet.connect(mBackImageView.getId(), TOP, PARENT_ID, TOP);
        }
        //mBackTextView
        if (null != mBackTextView) {
            cSet.constrainWidth(mBackTextView.getId(), WRAP_CONTENT);
            cSet.constrainHeight(mBackTextView.getId(), navBarHeight);
            // The back text follows the back icon when both exist; otherwise it starts at the
            // parent's left edge.
            if (null != mBackImageView) {
                cSet.connect(mBackTextView.getId(), LEFT, mBackImageView.getId(), RIGHT);
            } else {
                cSet.connect(mBackTextView.getId(), LEFT, PARENT_ID, LEFT);
            }
            cSet.connect(mBackTextView.getId(), TOP, PARENT_ID, TOP);
        }
        //mEditTextView
        if (null != mEditTextView) {
            // Example: an unset navBarEditWidth gives 0, which becomes WRAP_CONTENT. For height, 0
            // with a top drawable gives WRAP_CONTENT so the icon and text stack, 0 without one
            // gives navBarHeight, and any other value is used as given.
            cSet.constrainWidth(mEditTextView.getId(), mEditWidth <= 0 ? WRAP_CONTENT : mEditWidth);
            cSet.constrainHeight(mEditTextView.getId(), mEditHeight == 0 ? mEditDrawTop != null ? WRAP_CONTENT : navBarHeight : mEditHeight);
            // The top and bottom anchors center the edit item vertically in the padded area. It is
            // anchored only on the right, so extra width extends leftward.
            cSet.connect(mEditTextView.getId(), TOP, PARENT_ID, TOP);
            // The 15 dp right margin applies only when an edit background drawable is set; without
            // one, the item's own 15 dp horizontal padding spaces it from the edge.
            cSet.connect(mEditTextView.getId(), RIGHT, PARENT_ID, RIGHT, mEditBackDraw == null ? 0 : PADDING_EDIT);
            cSet.connect(mEditTextView.getId(), BOTTOM, PARENT_ID, BOTTOM);
        }

        cSet.applyTo(this);
    }

    /**
     * Fills layout-editor preview placeholders, only for values XML left null, then builds the
     * views immediately. No edit placeholder is added when a left or right drawable is set, and
     * the back placeholder is added only when back text is shown.
     */
    private void initTest() {
        if (isInEditMode()) {
            if (mNavBackgroundColor == -1) {//背景色
                setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            //文本
            if (mTitleText == null) mTitleText = "标题";
            if (mEditText == null && mEditDrawLeft == null && mEditDrawRight == null) {
                mEditText = "编辑";
            }
            if (mRedDotText == null) mRedDotText = "99+";
            if (showBackText) {
                if (mNavBackText == null) mNavBackText = "返回";
            }
            //初始化
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. Dispatch is by id, so the back icon and
        // back text share onBackClick, and the title and badge have no click listener attached.
        if (onNavigationBarClickListener == null) return;
        if (v.getId() == R.id.iv_nav_bar_back || v.getId() == R.id.tv_nav_bar_back) {
            onNavigationBarClickListener.onBackClick(v);
        } else if (v.getId() == R.id.tv_nav_bar_edit) {
            onNavigationBarClickListener.onEditClick(v);
        }
    }

    /**
     * View.draw calls onDraw before dispatchDraw, so the fill, shadow and borders all appear
     * beneath the child views. The fill is inset by the border width on each bordered side; for
     * example, width 300 with 2 px left and right borders fills x=2 to x=298.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mNavBackgroundRectF != null) {
            // The paint is shared with the borders, so its color is switched here and switched
            // back before each border line.
            mPaint.setColor(mNavBackgroundColor);
            mNavBackgroundRectF.left = hasLeftBorder ? mBorderWidth : 0;
            mNavBackgroundRectF.top = hasTopBorder ? mBorderWidth : 0;
            mNavBackgroundRectF.right = hasRightBorder ? getMeasuredWidth() - mBorderWidth : getMeasuredWidth();
            mNavBackgroundRectF.bottom = mNavBackgroundColor != 0 && hasBottomBorder ? getMeasuredHeight() - mBorderWidth : getMeasuredHeight();
            canvas.drawRect(mNavBackgroundRectF, mPaint);
        }
        super.onDraw(canvas);
        // The shadow is a strip mBorderWidth tall at the bottom; with the default 1 px on a 150 px
        // tall view it spans y=149 to 150. A bottom border is drawn after it over the same strip.
        if (mShowShadow && mGradientDrawable != null) {
            mShadowRect.right = getMeasuredWidth();
            mShadowRect.bottom = getMeasuredHeight();
            mShadowRect.left = 0;
            mShadowRect.top = mShadowRect.bottom - mBorderWidth;
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        if (hasLeftBorder) {
            mPaint.setColor(mBorderColor);
            // Each line is offset by half the width so the whole stroke stays inside the view; a
            // width of 2 puts the left line at x=1, covering x=0 to 2.
            canvas.drawLine((float) (0 + mBorderWidth / 2.0), 0, (float) (0 + mBorderWidth / 2.0), getHeight(), mPaint);
        }
        if (hasTopBorder) {
            mPaint.setColor(mBorderColor);
            canvas.drawLine(0, (float) (0 + mBorderWidth / 2.0), getWidth(), (float) (0 + mBorderWidth / 2.0), mPaint);
        }
        if (hasRightBorder) {
            mPaint.setColor(mBorderColor);
            canvas.drawLine((float) (getWidth() - mBorderWidth / 2.0), 0, (float) (getWidth() - mBorderWidth / 2.0), getHeight(), mPaint);
        }
        if (hasBottomBorder) {
            mPaint.setColor(mBorderColor);
            canvas.drawLine(0, (float) (getHeight() - mBorderWidth / 2.0), getWidth(), (float) (getHeight() - mBorderWidth / 2.0), mPaint);
        }
    }

    /**
     * 设置标题栏标题文字的资源ID
     *
     * @param textId 资源ID
     */
    public void setNavBarTitle(int textId) {
        if (null != mTitleTextView) mTitleTextView.setText(textId);
    }

    public void setNavBarTitle(String title) {
        if (null != mTitleTextView) mTitleTextView.setText(title);
    }

    /**
     * 设置标题栏标题文字颜色值
     */
    public void setNavBarTitleColor(int colorId) {
        // colorId is a color resource resolved through ColorUtils, not a packed color value.
        if (null != mTitleTextView) mTitleTextView.setTextColor(ColorUtils.getColorById(mContext, colorId));
    }

    /**
     * 设置标题栏编辑项文字的资源ID
     *
     * @param textId 资源ID
     */
    public void setNavBarEditText(int textId) {
        if (null != mEditTextView) mEditTextView.setText(textId);
    }

    public void setNavBarEditText(String text) {
        if (null != mEditTextView) mEditTextView.setText(text);
    }

    /**
     * Replaces text, color (as a resource id), size in sp and weight together; passing false for
     * bold resets the typeface to normal.
     */
    public void setNavBarEditTextColorSize(int stringResId, int colorId, int textSizeSp, boolean textBold) {
        if (null != mEditTextView) {
            mEditTextView.setText(stringResId);
            mEditTextView.setTextColor(ColorUtils.getColorById(mContext, colorId));
            mEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            mEditTextView.setTypeface(Typeface.defaultFromStyle(textBold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /**
     * 设置编辑项消失或显示
     *
     * @param visibility true 显示; false 隐藏
     */
    public void setNavBarEditTextVisibility(boolean visibility) {
        // Hiding uses INVISIBLE, so the item keeps its layout slot.
        if (null != mEditTextView) mEditTextView.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setImageBackVisibility(boolean visibility) {
        if (null != mBackImageView) {
            // Returns early when the icon is already in the requested state; otherwise it sets
            // VISIBLE or INVISIBLE.
            if (visibility && mBackImageView.getVisibility() == VISIBLE) return;
            if (!visibility && mBackImageView.getVisibility() == INVISIBLE) return;
            mBackImageView.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 设置标题栏编辑项是否可以点击
     *
     * @param enable true 可点击；false 不可点击
     */
    public void setNavBarEditTextEnable(boolean enable) {
        if (null != mEditTextView) {
            mEditTextView.setEnabled(enable);
        }
    }

    /**
     * 设置未读文字
     */
    public void setRedDotText(String redDotText) {
        // Acts only if the badge was created, and stores the text even when the badge ends up
        // hidden.
        if (null != mRedDotTextView) {
            this.mRedDotText = redDotText;
            // The badge is set to GONE unless StringUtils.isPositiveIntNumber accepts the text.
            // Text of three or more characters shows as 99+; for example, 7 shows 7 and 120 shows
            // 99+.
            if (!StringUtils.isPositiveIntNumber(redDotText)) {
                mRedDotTextView.setVisibility(GONE);
            } else {
                mRedDotTextView.setVisibility(VISIBLE);
                if (mRedDotText.length() >= 3) mRedDotTextView.setText("99+");
                else mRedDotTextView.setText(mRedDotText);
            }
        }
    }

    /**
     * Re-applies the stored drawables at their intrinsic sizes with the XML padding, and resets
     * gravity to center.
     */
    public void setEditDrawBackground() {
        if (null != mEditTextView) {
            mEditTextView.setGravity(Gravity.CENTER);
            mEditTextView.setCompoundDrawablesWithIntrinsicBounds(mEditDrawLeft, mEditDrawTop, mEditDrawRight,
                    mEditDrawBottom);
            mEditTextView.setCompoundDrawablePadding(mEditTextDrawablePadding);
        }
    }

    public void setBackImageResource(int id) {
        // Skips reloading when the id matches the stored one, which at first is the XML value or
        // the default icon.
        if (null != mBackImageView && mNavBackId != id) {
            mNavBackId = id;
            mBackImageView.setImageResource(id);
        }
    }

    /**
     * 是否显示阴影
     */
    public void showShadow(boolean showShadow) {
        // Enabling builds the shadow objects on first use via initShadow; disabling keeps them,
        // and onDraw skips them. postInvalidate schedules the redraw and may be called off the UI
        // thread.
        if (mShowShadow == showShadow) return;
        mShowShadow = showShadow;
        initShadow();
        postInvalidate();
    }

    /**
     * 设置标题文字的透明度
     *
     * @param percent 透明度 0 到 1
     */
    public void setNavBarTitleAlpha(float percent) {
        // Affects only the title view; the value follows View.setAlpha, from 0 (transparent) to 1
        // (opaque).
        if (null != mTitleTextView) mTitleTextView.setAlpha(percent);
    }

    /**
     * 获取编辑项控件
     */
    public AppCompatTextView getEditTextView() {
        // Null when the edit item was not enabled in XML.
        return mEditTextView;
    }

    /**
     * 设置标题栏点击监听器
     *
     * @param onNavigationBarClickListener 标题栏监听器
     */
    public void setOnNavigationBarClickListener(OnNavigationBarClickListener onNavigationBarClickListener) {
        // Replaces any previous listener; passing null turns click dispatch off.
        this.onNavigationBarClickListener = onNavigationBarClickListener;
    }
}
