/*
 * Button whose text is painted with a linear gradient of two or three colors, and whose height can
 * be tied to a fraction of its width. Styled attributes read once at construction set the colors,
 * direction, center stop and ratio. onMeasure applies the ratio, onSizeChanged drops the cached
 * gradient, and onDraw rebuilds it from the measured size and sets it as the text paint's shader.
 * onTouchEvent tests each ACTION_UP against the four compound drawables and reports the hit side
 * to the listener before the normal button handling runs.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.melrovel.library.R;
import com.melrovel.library.listener.OnCompoundDrawableClickListener;
import com.melrovel.library.utils.ColorUtils;

/**
 * 渐变色Button
 *
 */

public class GradientRatioButton extends AppCompatButton {
    /**
     * Receives the side index (0 left, 1 top, 2 right, 3 bottom) when a release lands on that
     * compound drawable; while null, hits are still computed but reported to no one.
     */
    private OnCompoundDrawableClickListener onCompoundDrawableClickListener;


    /**
     * Built on the first gradient draw from the size measured at that time, then reused on every
     * later draw until the view size changes.
     */
    private LinearGradient mLinearGradient;
    //是否渐变
    private boolean hasGradient;
    private int mStartColor;
    /**
     * 0 means no center stop: onDraw then uses only the start and end colors, so a center color
     * whose int value is 0 acts as unset.
     */
    private int mCenterColor;
    private int mEndColor;
    /**
     * android:orientation horizontal (0) gives a horizontal gradient; vertical gives a vertical one.
     */
    private int mOrientation = LinearLayout.HORIZONTAL;
    /**
     * Endpoints of the gradient line, written only when the gradient is rebuilt; the start point
     * is the top-left corner in both directions.
     */
    private float x0, y0, x1, y1;
    /**
     * Position of the center stop along the line, from 0 to 1; used only when a center color is
     * set.
     */
    private float mCenterPercent = 0.5f;
    private float mRatio = 0;

    public GradientRatioButton(Context context) {
        this(context, null);
    }

    public GradientRatioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRatioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * With no attributes, as from the one-argument constructor, this returns at once. Colors and
     * ratio stay 0 and hasGradient stays false, so no shader is set and measuring is left to the
     * superclass.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientsTextStyleable,
                defStyleAttr, 0);
        mStartColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextStartColor, ColorUtils.getColorById(getContext(), R.color.color_main));
        mCenterColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextCenterColor, 0);
        mEndColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextEndColor, ColorUtils.getColorById(getContext(), R.color.color_main_deep));
        mOrientation = typedArray.getInt(R.styleable.GradientsTextStyleable_android_orientation, LinearLayout.HORIZONTAL);
        mCenterPercent = typedArray.getFloat(R.styleable.GradientsTextStyleable_grtTextCenterPercent, 0.5f);
        mRatio = typedArray.getFloat(R.styleable.GradientsTextStyleable_grtRatio,0.f);
        // Defaults to true, so every inflated instance paints a gradient unless the attribute
        // turns it off.
        hasGradient = typedArray.getBoolean(R.styleable.GradientsTextStyleable_grtHasGradient, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the height the superclass measured. Width is the spec size in any mode, and
        // height is ratio times width cut to an int: width 300 with ratio 0.5 gives 150, and with
        // ratio 0.333 gives 99.
        if ( mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (mRatio * width);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient endpoints come from the measured size, so clearing the cache here makes the
        // next onDraw rebuild it for the new bounds.
        mLinearGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGradient) {
            if (mLinearGradient == null) {
                if (mOrientation == LinearLayout.HORIZONTAL) {
                    //水平方向渐变
                    x0 = y0 = 0;
                    x1 = getMeasuredWidth();
                    y1 = 0;
                } else {
                    //垂直方向渐变
                    x0 = y0 = 0;
                    x1 = 0;
                    y1 = getMeasuredHeight();
                }
                // With a center color this makes three stops at 0, mCenterPercent and 1, otherwise
                // two stops at 0 and 1. The color and position arrays must stay the same length,
                // and CLAMP carries the end colors past the ends of the line.
                int[] colors = mCenterColor != 0 ? new int[]{mStartColor, mCenterColor, mEndColor} : new int[]{mStartColor, mEndColor};
                float[] position = mCenterColor != 0 ? new float[]{0, mCenterPercent, 1} : new float[]{0, 1};
                mLinearGradient = new LinearGradient(x0, y0, x1, y1, colors, position, Shader.TileMode.CLAMP);
            }
            getPaint().setShader(mLinearGradient);
        }
        super.onDraw(canvas);
    }


    private Drawable[] mDrawable;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fetched again on each event in left, top, right, bottom order, so drawables replaced at
        // runtime are tested too.
        mDrawable = getCompoundDrawables();
        //左
        if (mDrawable[0] != null) {
            // Hits only on ACTION_UP, with x strictly inside a band as wide as the drawable that
            // starts at the left padding edge; y is not checked. For example, paddingLeft 10 and
            // a 24 px drawable give 10 < x < 34.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && (event.getX() > getPaddingLeft())
                    && (event.getX() < (getPaddingLeft() + mDrawable[0].getIntrinsicWidth()));
            if (touchable && onCompoundDrawableClickListener != null) {
                onCompoundDrawableClickListener.onCompoundDrawableClick(this, 0);
            }
        }
        //上
        if (mDrawable[1] != null) {
            // Top drawable: x must be within half the drawable's width of the center of the area
            // between the compound paddings, and y inside a band as tall as the drawable below the
            // top padding. With compound paddings of 10 on a 200 px wide view the center is 100,
            // so a 24 px drawable hits at 88 < x < 112.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && (Math.abs(event.getX() - (getCompoundPaddingLeft() + getWidth() - getCompoundPaddingRight()) / 2f) < mDrawable[1].getIntrinsicWidth() / 2f)
                    && (event.getY() > getPaddingTop())
                    && (event.getY() < (getPaddingTop() + mDrawable[1].getIntrinsicHeight()));
            if (touchable && onCompoundDrawableClickListener != null) {
                onCompoundDrawableClickListener.onCompoundDrawableClick(this, 1);
            }
        }
        //右
        if (mDrawable[2] != null) {
            // Right drawable: a band as wide as the drawable that ends at the right padding edge;
            // y is not checked. Width 200, paddingRight 10 and a 24 px drawable give 166 < x <
            // 190.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && (event.getX() > (getWidth() - getPaddingRight() - mDrawable[2].getIntrinsicWidth()))
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable && onCompoundDrawableClickListener != null) {
                onCompoundDrawableClickListener.onCompoundDrawableClick(this, 2);
            }
        }
        //下
        if (mDrawable[3] != null) {
            // Bottom drawable: the same centered x test as the top, with y inside the drawable's
            // height above the bottom padding edge.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && (Math.abs(event.getX() - (getCompoundPaddingLeft() + getWidth() - getCompoundPaddingRight()) / 2f) < mDrawable[3].getIntrinsicWidth() / 2f)
                    && (event.getY() > (getHeight() - getPaddingBottom() - mDrawable[3].getIntrinsicHeight()))
                    && (event.getY() < (getHeight() - getPaddingBottom()));
            if (touchable && onCompoundDrawableClickListener != null) {
                onCompoundDrawableClickListener.onCompoundDrawableClick(this, 3);
            }
        }
        // Runs after the listener and supplies the return value, so a drawable hit still gets the
        // normal press and click handling. Where bands overlap, one release can report more than
        // one side.
        return super.onTouchEvent(event);
    }

    public void setOnCompoundDrawableClickListener(OnCompoundDrawableClickListener onCompoundDrawableClickListener) {
        this.onCompoundDrawableClickListener = onCompoundDrawableClickListener;
    }
}
