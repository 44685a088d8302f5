/*
 * Draws a soft shadow frame around a ConstraintLayout: gradient bands along the edges, diagonally
 * shaded corner squares, then a flat rounded panel inside them, all before the layout's own
 * drawing. The constructor reads styled attributes through init, then fixes the color arrays and
 * sets up one GradientDrawable. onDraw reuses that single drawable for every piece, so each piece
 * sets its orientation, colors, corner radii and bounds again. The top and bottom flags remove the
 * band and corners on that side and square off the panel there, while the left and right bands are
 * always drawn.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class GradientConstraintLayout extends ConstraintLayout {

    private boolean showBackground;
    private final Paint mPaint = new Paint();

    /**
     * One drawable shared by every piece drawn in onDraw; its state carries over between pieces
     * unless it is set again.
     */
    private final GradientDrawable mGradientDrawable = new GradientDrawable();

    private final Rect mShadowRect = new Rect();

    /**
     * Two identical stops, so the background panel is filled with one flat color even though it
     * goes through the gradient drawable.
     */
    private final int[] defaultBackgroundColor;
    private final int[] gradientColor;
    private final int[] gradientCornerColor;

    private int mStartColor;
    private int mStartCornerColor;
    private int mCenterColor;
    private int mEndColor;
    private int mBackgroundColor;

    private int mOrientation = LinearLayout.VERTICAL;
    private float mCenterPercent = 0.5f;
    private float mRatio = 0f;
    private int mRadius;
    private int mShadowWidth;

    private boolean showTopShadow;
    private boolean showBottomShadow;


    public GradientConstraintLayout(Context context) {
        this(context, null);
    }

    public GradientConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before the color arrays are built, because the arrays copy the color fields
     * that init fills in.
     */
    public GradientConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Kept only when attrs is null; otherwise init overwrites it with the attribute value,
        // which also defaults to white.
        mBackgroundColor = 0xFFFFFFFF;

        showTopShadow = true;
        showBottomShadow = true;

        init(attrs, defStyleAttr);

        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAntiAlias(true);
        // The arrays take the color values at construction time, so changing a color field later
        // would not change what is drawn.
        defaultBackgroundColor = new int[]{mBackgroundColor, mBackgroundColor};

        // A center color of 0, whether the attribute is absent or set to fully transparent, gives
        // a two-stop gradient instead of three.
        gradientColor = (mCenterColor == 0) ? new int[]{mStartColor, mEndColor} : new int[]{mStartColor, mCenterColor, mEndColor};
        gradientCornerColor = (new int[]{mStartCornerColor, mEndColor});

        mGradientDrawable.setDither(true);
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius});

        // A ViewGroup skips onDraw by default, and this call makes the shadow drawing run at all.
        setWillNotDraw(false);

    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Set before the attrs check so it applies even with no attributes, and serves as the
        // gradientRadius fallback below.
        mRadius = ScreenSizeUtils.dp2px(getContext(), 5);
        if (attrs != null) {
            // With no attributes, this block is skipped: the start, center and end colors stay 0,
            // mShadowWidth stays 0 and showBackground stays false.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GradientStyleable, defStyleAttr, 0);

            mStartCornerColor = a.getColor(R.styleable.GradientStyleable_gradientCornerStartColor, ColorUtils.getColorById(getContext(), R.color.color_26c1c1c1));
            mStartColor = a.getColor(R.styleable.GradientStyleable_gradientStartColor, ColorUtils.getColorById(getContext(), R.color.color_33c1c1c1));
            mCenterColor = a.getColor(R.styleable.GradientStyleable_gradientCenterColor, 0);
            mEndColor = a.getColor(R.styleable.GradientStyleable_gradientEndColor, ColorUtils.getColorById(getContext(), R.color.color_0dc1c1c1));
            mBackgroundColor = a.getColor(R.styleable.GradientStyleable_gradientBackground, 0xFFFFFFFF);

            mOrientation = a.getInt(R.styleable.GradientStyleable_android_orientation, LinearLayout.VERTICAL);

            mCenterPercent = a.getFloat(R.styleable.GradientStyleable_gradientCenterPercent, 0.5f);
            mRatio = a.getFloat(R.styleable.GradientStyleable_gradientRatio, 0);
            // The fallback 10 is in raw pixels, not dp, unlike the radius default set above.
            mShadowWidth = a.getDimensionPixelOffset(R.styleable.GradientStyleable_gradientShadowWidth, 10);
            mRadius = a.getDimensionPixelOffset(R.styleable.GradientStyleable_gradientRadius, mRadius);
            showBackground = a.getBoolean(R.styleable.GradientStyleable_gradientShowBackground, true);
            showTopShadow = a.getBoolean(R.styleable.GradientStyleable_gradientShowTopShadow, true);
            showBottomShadow = a.getBoolean(R.styleable.GradientStyleable_gradientShowBottomShadow, true);
            a.recycle();
        }
    }

    /**
     * Every band is mShadowWidth + mRadius thick. For example, with a width of 10 and a radius of
     * 15, each band is 25 px and each corner square is 25 by 25.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Left band: with both shadows on, it runs from y 25 to height − 25 (in the example
        // above), leaving the corner squares free; without a top shadow, it starts at y 0.
        mShadowRect.left = 0;
        mShadowRect.top = showTopShadow ? mShadowWidth + mRadius : 0;
        mShadowRect.right = mShadowWidth + mRadius;
        mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth + mRadius : 0);

        // RIGHT_LEFT places the first color at the inner edge, so the shadow fades outward; the
        // other bands mirror this with their own orientation.
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);

        // Top band sits between the two top corner squares, from x 25 to width − 25 in the
        // example.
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

        // Right band mirrors the left band against the right edge and uses the same vertical span
        // rules.
        mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
        mShadowRect.top = showTopShadow ? mShadowWidth + mRadius : 0;
        mShadowRect.right = getMeasuredWidth();
        mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth + mRadius : 0);
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        mGradientDrawable.setColors(gradientColor);
        mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);

        // Bottom band mirrors the top band, starting its fade at height − 25 in the example.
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


        // Corner squares use the corner colors and a diagonal gradient running from the inner
        // corner toward the outer one.
        if (showTopShadow) {
            mShadowRect.left = 0;
            mShadowRect.top = 0;
            mShadowRect.right = mShadowWidth + mRadius;
            mShadowRect.bottom = mShadowWidth + mRadius;
            mGradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
            mGradientDrawable.setColors(gradientCornerColor);
            // Radii come in x,y pairs in the order top-left, top-right, bottom-right, bottom-left,
            // so only the outer top-left corner is rounded here.
            mGradientDrawable.setCornerRadii(new float[]{mRadius, mRadius, 0f, 0f, 0f, 0f, 0f, 0f});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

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


        // The bottom corners are drawn in the order bottom-right, then bottom-left, and each
        // rounds only its own outer corner.
        if (showBottomShadow) {
            mShadowRect.left = getMeasuredWidth() - mShadowWidth - mRadius;
            mShadowRect.top = getMeasuredHeight() - mShadowWidth - mRadius;
            mShadowRect.right = getMeasuredWidth();
            mShadowRect.bottom = getMeasuredHeight();
            mGradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            mGradientDrawable.setColors(gradientCornerColor);
            mGradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, mRadius, mRadius, 0, 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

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

        // The panel is inset by mShadowWidth alone, not by the full band thickness, so its rounded
        // edge covers the inner mRadius of each band. For example, with a width of 300 and a
        // shadow width of 10, it spans x 10 to 290.
        if (showBackground) {
            mShadowRect.left = mShadowWidth;
            mShadowRect.top = showTopShadow ? mShadowWidth : 0;
            mShadowRect.right = getMeasuredWidth() - mShadowWidth;
            mShadowRect.bottom = getMeasuredHeight() - (showBottomShadow ? mShadowWidth : 0);
            mGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            mGradientDrawable.setColors(defaultBackgroundColor);
            // Only the sides that have a shadow get rounded corners; a side without one stays
            // square and flush with the view edge.
            mGradientDrawable.setCornerRadii(new float[]{showTopShadow ? mRadius : 0, showTopShadow ? mRadius : 0, showTopShadow ? mRadius : 0, showTopShadow ? mRadius : 0, showBottomShadow ? mRadius : 0, showBottomShadow ? mRadius : 0, showBottomShadow ? mRadius : 0, showBottomShadow ? mRadius : 0});
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);

        }
        // Runs after the panel is drawn, so any drawing done by the superclass lands on top of the
        // shadow frame; the children are drawn later still, during dispatch.
        super.onDraw(canvas);

    }
}
