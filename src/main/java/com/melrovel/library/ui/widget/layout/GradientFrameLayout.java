/*
 * Paints a soft shadow around a FrameLayout: linear-gradient strips along the edges, gradient
 * patches at the corners, then an optional rounded solid background, all behind the children.
 * Attributes are read once in the constructor, and the color arrays are built from those fields
 * right after, so the colors are fixed from then on. onDraw reuses one GradientDrawable and one
 * Rect for every piece, resetting orientation, colors, corner radii and bounds before each draw.
 * The top and bottom flags decide whether those strips and corners are drawn and whether the side
 * strips and background reach the outer edge.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * @description 多层阴影渐变布局
 */
public class GradientFrameLayout extends FrameLayout {
    //画笔
    private final Paint mPaint = new Paint();
    //渐变颜色drawable绘制容器
    private final GradientDrawable mGradientDrawable = new GradientDrawable();
    //阴影绘制区域
    private final Rect mShadowRect = new Rect();
    //背景绘制区域
    private final RectF mBackgroundRectF = new RectF();
    //绘制方向
    private int mOrientation = LinearLayout.VERTICAL;
    //渐变中心点
    private float mCenterPercent = 0.5F;
    //渐变中的比例
    private float mRatio = 0F;
    //startColor
    private int mStartCornerColor;
    /**
     * Edge gradient colors; a center color of 0, the value used when the attribute is absent,
     * gives a two-stop gradient in the constructor.
     */
    private int mStartColor;
    private int mCenterColor;
    private int mEndColor;
    //shadowWidth
    private int mShadowWidth;
    /**
     * Overwritten in init when attributes exist; copied into defaultBackgroundColor only once, in
     * the constructor.
     */
    private int mBackgroundColor = 0xFFFFFFFF;
    private int mRadius;
    private boolean showTopShadow = true;
    private boolean showBottomShadow = true;
    //是否显示背景
    private boolean showBackground;

    //默认背景色
    private final int[] defaultBackgroundColor;
    //边缘阴影渐变颜色
    private final int[] gradientColor;
    //四角阴影渐变颜色
    private final int[] gradientCornerColor;

    public GradientFrameLayout(Context context) {
        this(context, null);
    }

    public GradientFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * init must run before the color arrays are built, because the arrays take the field values at
     * that moment. Without attrs, the edge colors stay 0 (transparent), mShadowWidth is 0 and
     * showBackground is false.
     */
    public GradientFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        defaultBackgroundColor = new int[]{mBackgroundColor, mBackgroundColor};
        // A center color set explicitly to fully transparent black is also 0, so it too produces
        // the two-stop array.
        gradientColor = mCenterColor != 0 ? new int[]{mStartColor, mCenterColor, mEndColor} : new int[]{mStartColor, mEndColor};
        gradientCornerColor = new int[]{mStartCornerColor, mEndColor};
        mGradientDrawable.setDither(true);
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius});
        // FrameLayout skips onDraw by default; without this call none of the shadow would be
        // painted.
        setWillNotDraw(false);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Default radius of 5dp, kept when attrs is null or gradientRadius is missing.
        mRadius = ScreenSizeUtils.dp2px(getContext(), 5);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientStyleable, defStyleAttr, 0);
            mStartCornerColor = typedArray.getColor(R.styleable.GradientStyleable_gradientCornerStartColor, ColorUtils.getColorById(getContext(), R.color.color_26c1c1c1));
            mStartColor = typedArray.getColor(R.styleable.GradientStyleable_gradientStartColor, ColorUtils.getColorById(getContext(), R.color.color_33c1c1c1));
            mCenterColor = typedArray.getColor(R.styleable.GradientStyleable_gradientCenterColor, 0);
            mEndColor = typedArray.getColor(R.styleable.GradientStyleable_gradientEndColor, ColorUtils.getColorById(getContext(), R.color.color_0dc1c1c1));
            mBackgroundColor = typedArray.getColor(R.styleable.GradientStyleable_gradientBackground, Color.WHITE);
            mOrientation = typedArray.getInt(R.styleable.GradientStyleable_android_orientation, LinearLayout.VERTICAL);
            mCenterPercent = typedArray.getFloat(R.styleable.GradientStyleable_gradientCenterPercent, 0.5F);
            mRatio = typedArray.getFloat(R.styleable.GradientStyleable_gradientRatio, 0);

            // The default of 10 is raw pixels, not dp.
            mShadowWidth = typedArray.getDimensionPixelOffset(R.styleable.GradientStyleable_gradientShadowWidth, 10);
            mRadius = typedArray.getDimensionPixelOffset(R.styleable.GradientStyleable_gradientRadius, mRadius);
            showBackground = typedArray.getBoolean(R.styleable.GradientStyleable_gradientShowBackground, true);
            showTopShadow = typedArray.getBoolean(R.styleable.GradientStyleable_gradientShowTopShadow, true);
            showBottomShadow = typedArray.getBoolean(R.styleable.GradientStyleable_gradientShowBottomShadow, true);
            typedArray.recycle();
        }
    }

    /**
     * Thickness t = mShadowWidth + mRadius. Example with width 10, radius 15, a 200x100 view and
     * both flags on: left strip (0,25,25,75), top strip (25,0,175,25), four 25x25 corners,
     * background (10,10,190,90) with radius 15. The background thus overlaps the strips by
     * mRadius, and its rounded corners cover the inner part of each corner patch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //左侧
        mShadowRect.left = 0;
        // With the top shadow hidden, the side strips start at 0 so they run to the top edge
        // instead of leaving a gap where the corner would be.
        mShadowRect.top = showTopShadow ? mShadowWidth + mRadius : 0;
        mShadowRect.right = mShadowWidth + mRadius;
        mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth + mRadius : 0);

        // RIGHT_LEFT puts the start color at the inner (right) side of the strip, fading outward.
        // The radii are zeroed because the constructor or an earlier frame's corner draws left
        // rounded values on the shared drawable.
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);

        //上侧
        if (showTopShadow) {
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

        //右侧
        mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
        mShadowRect.top = showTopShadow ? mShadowWidth + mRadius : 0;
        mShadowRect.right = getMeasuredWidth();
        mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth + mRadius : 0);

        mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);

        //底部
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

        //左上角
        if (showTopShadow) {
            // The corner uses gradientCornerColor, starting from the inner bottom-right of the
            // square along BR_TL. Only the outer top-left radius pair is set (radii order:
            // top-left, top-right, bottom-right, bottom-left), so the patch rounds off toward the
            // view's corner.
            mShadowRect.left = 0;
            mShadowRect.top = 0;
            mShadowRect.right = mShadowWidth + mRadius;
            mShadowRect.bottom = mShadowWidth + mRadius;
            mGradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
            mGradientDrawable.setColors(gradientCornerColor);
            mGradientDrawable.setCornerRadii(new float[]{mRadius, mRadius, 0, 0, 0, 0, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

            //右上角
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
            //右下角
            mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
            mShadowRect.top = getMeasuredHeight() - mShadowWidth - mRadius;
            mShadowRect.right = getMeasuredWidth();
            mShadowRect.bottom = getMeasuredHeight();
            mGradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            mGradientDrawable.setColors(gradientCornerColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, mRadius, mRadius, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

            //左下角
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

        //背景色

        if (showBackground) {
            // The inset uses mShadowWidth only, not t, so the fill covers the inner mRadius of
            // every strip. Sides hidden by a flag extend to the view edge.
            mShadowRect.left = mShadowWidth;
            mShadowRect.top = showTopShadow ? mShadowWidth : 0;
            mShadowRect.right = getMeasuredWidth() - mShadowWidth;
            mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth : 0);

            mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // Both stops are the same color, so the LEFT_RIGHT orientation yields a flat fill.
            mGradientDrawable.setColors(defaultBackgroundColor);
            // The top corners are rounded only when the top shadow is drawn, and the bottom
            // corners likewise; a hidden side gets square corners that meet the edge.
            mGradientDrawable.setCornerRadii(new float[]{showTopShadow ? mRadius : 0, showTopShadow ? mRadius : 0
                    , showTopShadow ? mRadius : 0, showTopShadow ? mRadius : 0, showBottomShadow ? mRadius : 0
                    , showBottomShadow ? mRadius : 0, showBottomShadow ? mRadius : 0, showBottomShadow ? mRadius : 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }
        // The children are drawn later by the framework, so they sit over the shadow and
        // background painted above.
        super.onDraw(canvas);
    }
}
