/*
 * Draws a soft shadow frame and a rounded background behind the children of a LinearLayout. The
 * constructor reads the styled attributes through init and then builds the colour arrays from
 * those values. init must therefore run before the arrays are built, and later changes to the
 * colour fields never reach them. onDraw reuses one GradientDrawable and one Rect for every piece:
 * four edge strips, four corner squares and then the background, resetting orientation, colours,
 * radii and bounds each time. The background, inset by the shadow width, is drawn last over the
 * inner part of the strips, and the children are drawn after all of it.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 渐变线性布局
 *
 * 支持最多3点颜色值的渐变处理；
 */
public class GradientLinearLayout extends LinearLayout {

    /**
     * 画笔
     */
    private final Paint mPaint         = new Paint();
    /**
     * One drawable serves every shape in onDraw, so each use must set orientation, colours, corner
     * radii and bounds again; otherwise whatever the previous shape left would carry over.
     */
    private final GradientDrawable mGradientDrawable = new GradientDrawable();
    /**
     * 绘制区域
     */
    private final Rect     mShadowRect = new Rect();
    private final RectF    mBackgroundRectF = new RectF();
    /**
     * 排列方式
     */
    private       int      mOrientation     = LinearLayout.VERTICAL;
    /**
     * 中心位置
     */
    private       float    mCenterPercent   = 0.5f;
    /**
     * 渐变比例
     */
    private       float    mRatio           = 0.0f;
    /**
     * Corner radius in pixels. It also widens every edge strip and corner square, whose thickness
     * is mShadowWidth + mRadius, so the rounded background can overlap them.
     */
    private       int      mRadius;
    /**
     * 渐变颜色
     */
    private       int      mStartColor;
    /**
     * Zero is read as no centre colour and gives a two-stop edge gradient; any other value is
     * added as the middle stop.
     */
    private       int      mCenterColor;
    private       int      mEndColor;
    /**
     * Inner colour of the corner gradients, which end at mEndColor like the edges do.
     */
    private       int      mStartCornerColor;
    /**
     * Visible thickness of the shadow band in pixels; the background is inset by exactly this much
     * on each side that has a shadow.
     */
    private       int      mShadowWidth;
    private       int      mBackgroundColor            = Color.WHITE;
    private       boolean  showTopShadow               = true;
    private       boolean  showBottomShadow            = true;
    /**
     * Stays false when the view is built without attributes, because init returns before reading
     * it; from XML it defaults to true.
     */
    private       boolean  showBackground;
    /**
     * The three arrays below are filled once in the constructor from the values init has already
     * read.
     */
    private final int[]    defaultBackgroundColor;
    private final int[]    gradientColor;
    private final int[]    gradientCornerColor;

    public GradientLinearLayout(Context context) {
        this(context, null);
    }

    public GradientLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化
        init(attrs, defStyleAttr);

        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // 抗锯齿
        mPaint.setAntiAlias(true);

        // Two equal stops give a flat fill while still drawing through the same gradient drawable
        // used for the shadows.
        defaultBackgroundColor = new int[]{mBackgroundColor, mBackgroundColor};
        // With start, centre and end all set this is a three-stop gradient; with a centre of 0 it
        // runs from start straight to end.
        gradientColor = (mCenterColor == 0 ? new int[]{mStartColor, mEndColor} : new int[]{mStartColor, mCenterColor, mEndColor});
        gradientCornerColor = new int[]{mStartCornerColor, mEndColor};

        mGradientDrawable.setDither(true);
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // These initial settings are replaced before every draw in onDraw.
        mGradientDrawable.setColors(gradientCornerColor);
        mGradientDrawable.setCornerRadii(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius});

        // A ViewGroup skips onDraw by default; clearing this flag lets the shadows and the
        // background render.
        setWillNotDraw(false);
    }

    /**
     * Reads the styled attributes into fields; the constructor depends on this running before it
     * builds the colour arrays.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {

        // Set before the null check so views built in code still get a 5dp radius; the XML path
        // uses it as the attribute default.
        mRadius = ScreenSizeUtils.dp2px(getContext(), 5);

        // Without attributes, every colour and mShadowWidth keep their field defaults of 0.
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GradientStyleable, defStyleAttr, 0);
        // 获取颜色
        mStartCornerColor = ta.getColor(R.styleable.GradientStyleable_gradientCornerStartColor, ColorUtils.getColorById(getContext(), R.color.color_26cccccc));
        mStartColor = ta.getColor(R.styleable.GradientStyleable_gradientStartColor, ColorUtils.getColorById(getContext(), R.color.color_33cccccc));
        mCenterColor = ta.getColor(R.styleable.GradientStyleable_gradientCenterColor, 0);
        mEndColor = ta.getColor(R.styleable.GradientStyleable_gradientEndColor, ColorUtils.getColorById(getContext(), R.color.color_0dcccccc));
        // 背景相关
        mBackgroundColor = ta.getColor(R.styleable.GradientStyleable_gradientBackground, Color.WHITE);
        // 排列方式
        mOrientation = ta.getInt(R.styleable.GradientStyleable_android_orientation, LinearLayout.VERTICAL);
        // 中心位置
        mCenterPercent = ta.getFloat(R.styleable.GradientStyleable_gradientCenterPercent, 0.5f);
        // 渐变比例
        mRatio = ta.getFloat(R.styleable.GradientStyleable_gradientRatio, 0.0f);
        // 阴影宽度
        mShadowWidth = ta.getDimensionPixelOffset(R.styleable.GradientStyleable_gradientShadowWidth, 10);
        // 圆角大小
        mRadius = ta.getDimensionPixelOffset(R.styleable.GradientStyleable_gradientRadius, mRadius);
        // 是否显示背景
        showBackground = ta.getBoolean(R.styleable.GradientStyleable_gradientShowBackground, true);
        // 是否显示上阴影
        showTopShadow = ta.getBoolean(R.styleable.GradientStyleable_gradientShowTopShadow, true);
        // 是否显示下阴影
        showBottomShadow = ta.getBoolean(R.styleable.GradientStyleable_gradientShowBottomShadow, true);

        ta.recycle();
    }

    /**
     * Worked example with mShadowWidth 10, mRadius 15, a 200x100 size and both shadows on: the
     * left strip is (0,25)-(25,75), the top strip (25,0)-(175,25), the top-left corner
     * (0,0)-(25,25) and the background (10,10)-(190,90). The background then covers the inner 15px
     * of each strip, leaving a 10px shadow band.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 左阴影
        mShadowRect.left = 0;
        // When the top shadow is hidden, the side strips run up to the top edge, since no corner
        // square fills that space.
        mShadowRect.top = (showTopShadow ? mShadowWidth + mRadius : 0);
        mShadowRect.right = mShadowWidth + mRadius;
        mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth + mRadius : 0);

        // RIGHT_LEFT puts the first colour at the strip's inner edge, so the gradient fades
        // outward; the other strips use the matching direction for their side.
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        mGradientDrawable.setColors(gradientColor);
        // Edge strips have square corners; only the corner squares and the background are rounded.
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);

        if (showTopShadow) {
            // 上阴影
            mShadowRect.left = mShadowWidth + mRadius;
            mShadowRect.top = 0;
            mShadowRect.right = getMeasuredWidth() - mShadowWidth - mRadius;
            mShadowRect.bottom = mShadowWidth + mRadius;

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
            mGradientDrawable.setColors(gradientColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        // 右阴影
        mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
        mShadowRect.top = (showTopShadow ? mShadowWidth + mRadius : 0);
        mShadowRect.right = getMeasuredWidth();
        mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth + mRadius : 0);

        mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);

        // 下阴影
        if (showBottomShadow) {
            mShadowRect.left = mShadowWidth + mRadius;
            mShadowRect.top = getMeasuredHeight() - mShadowWidth - mRadius;
            mShadowRect.right = getMeasuredWidth() - mShadowWidth - mRadius;
            mShadowRect.bottom = getMeasuredHeight();

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            mGradientDrawable.setColors(gradientColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        if (showTopShadow) {
            // 左上角
            mShadowRect.left = 0;
            mShadowRect.top = 0;
            mShadowRect.right = mShadowWidth + mRadius;
            mShadowRect.bottom = mShadowWidth + mRadius;

            // BR_TL starts at the bottom-right, which is the inner corner here, so the fade runs
            // outward like the edges.
            mGradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
            mGradientDrawable.setColors(gradientCornerColor);
            // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left; only the
            // outer top-left corner is rounded here.
            mGradientDrawable.setCornerRadii(new float[]{mRadius, mRadius, 0, 0, 0, 0, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

            // 右上角
            mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
            mShadowRect.top = 0;
            mShadowRect.right = getMeasuredWidth();
            mShadowRect.bottom = mShadowWidth + mRadius;

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            mGradientDrawable.setColors(gradientCornerColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, mRadius, mRadius, 0, 0, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        if (showBottomShadow) {
            // 右下角
            mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
            mShadowRect.top = getMeasuredHeight() - mShadowWidth - mRadius;
            mShadowRect.right = getMeasuredWidth();
            mShadowRect.bottom = getMeasuredHeight();

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            mGradientDrawable.setColors(gradientCornerColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, mRadius, mRadius, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

            // 左下角
            mShadowRect.left = 0;
            mShadowRect.top = getMeasuredHeight() - mShadowWidth - mRadius;
            mShadowRect.right = mShadowWidth + mRadius;
            mShadowRect.bottom = getMeasuredHeight();

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
            mGradientDrawable.setColors(gradientCornerColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, mRadius, mRadius});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        // 绘制背景
        if (showBackground) {
            // Inset by mShadowWidth only, not by mRadius, so it overlaps the strips by mRadius and
            // hides their inner part; on a side without a shadow it reaches the edge.
            mShadowRect.left = mShadowWidth;
            mShadowRect.top = (showTopShadow ? mShadowWidth : 0);
            mShadowRect.right = getMeasuredWidth() - mShadowWidth;
            mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth : 0);

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            mGradientDrawable.setColors(defaultBackgroundColor);
            // Corners on a side without a shadow are left square so they meet the view edge flush.
            mGradientDrawable.setCornerRadii(new float[]{(showTopShadow ? mRadius : 0), (showTopShadow ? mRadius : 0), (showTopShadow ? mRadius : 0), (showTopShadow ? mRadius : 0), (showBottomShadow ? mRadius : 0), (showBottomShadow ? mRadius : 0), (showBottomShadow ? mRadius : 0), (showBottomShadow ? mRadius : 0)});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        // Called last so LinearLayout's own drawing sits above the frame; children are drawn after
        // onDraw and appear on top of all of it.
        super.onDraw(canvas);
    }
}
