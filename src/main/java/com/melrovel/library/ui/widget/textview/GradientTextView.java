/*
 * TextView that can paint its text with a two- or three-stop linear gradient, or with no shader at
 * all. Fixed start and end colors act as defaults, styled attributes can replace them, and onDraw
 * builds the gradient from the measured size and caches it until the size changes. Setters change
 * the flag and colors at runtime; only setGradientAttrs also clears the cache so new colors show.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;

/**
 * 渐变色TextView
 *
 */
public class GradientTextView extends AppCompatTextView {

    private LinearGradient mLinearGradient;


    //是否渐变
    private boolean hasGradient;
    //渐变开始色(left or top)
    private int mStartColor = Color.parseColor("#ffa665f6");
    //渐变中间色(center)
    private int mCenterColor;
    //渐变结束色(right or bottom)
    private int mEndColor = Color.parseColor("#ff7940be");


    //渐变方向(默认水平方向)
    private int mOrientation = LinearLayout.HORIZONTAL;
    //坐标
    private float x0, y0, x1, y1;
    //开始结束之间颜色，所占的比例，默认中间，如果没有默认不起作用
    private float mCenterPercent = 0.5f;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientsTextStyleable,
                defStyleAttr, 0);
        // The field initializer values are the fallbacks, so they remain when the attribute is
        // missing or attrs is null.
        mStartColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextStartColor, mStartColor);
        mCenterColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextCenterColor, 0);
        mEndColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextEndColor, mEndColor);
        mOrientation = typedArray.getInt(R.styleable.GradientsTextStyleable_android_orientation, LinearLayout.HORIZONTAL);
        mCenterPercent = typedArray.getFloat(R.styleable.GradientsTextStyleable_grtTextCenterPercent, 0.5f);
        // Defaults to false here, so the gradient must be enabled by attribute or setter.
        hasGradient = typedArray.getBoolean(R.styleable.GradientsTextStyleable_grtHasGradient, false);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cleared so the next draw builds a gradient that spans the new size.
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
                // A center color that is 0 means two stops; any other value inserts a stop at
                // mCenterPercent.
                int[] colors = mCenterColor != 0 ? new int[]{mStartColor, mCenterColor, mEndColor} : new int[]{mStartColor, mEndColor};
                float[] position = mCenterColor != 0 ? new float[]{0, mCenterPercent, 1} : new float[]{0, 1};
                mLinearGradient = new LinearGradient(x0, y0, x1, y1, colors, position, Shader.TileMode.CLAMP);
            }
            getPaint().setShader(mLinearGradient);
        } else {
            // The paint keeps its shader between draws, so it is cleared here to let the text
            // return to its normal color after the gradient is turned off.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    public boolean isHasGradient() {
        return hasGradient;
    }

    public void setHasGradient(boolean hasGradient) {
        this.hasGradient = hasGradient;
        // Redraws with the current cache; the gradient is not rebuilt.
        invalidate();
    }

    public int getStartColor() {
        return mStartColor;
    }

    /**
     * Only stores the color; it shows once the cached gradient is rebuilt after a size change or
     * setGradientAttrs.
     */
    public void setStartColor(int mStartColor) {
        this.mStartColor = mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }

    public void setEndColor(int mEndColor) {
        this.mEndColor = mEndColor;
    }

    /**
     * Sets the flag and both colors together, then clears the cache so the next draw uses them.
     */
    public void setGradientAttrs(boolean hasGradient, int startColor, int endColor) {
        this.hasGradient = hasGradient;
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        //颜色变化后重新生成渐变
        mLinearGradient = null;
        invalidate();
    }
}
