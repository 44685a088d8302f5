/*
 * Keeps ConstraintLayout's layout of the children, but when rtlRatio is positive it fixes the
 * height to the width times that ratio. The width comes from the parent's width spec alone. With
 * no ratio, the original specs pass to ConstraintLayout unchanged.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.R;

/**
 * comments:  比例ConstraintLayout
 */

public class RatioConstraintLayout extends ConstraintLayout {

    /**
     * Height over width. The default of 0, used when the attribute is absent, turns the ratio off.
     */
    private float ratio;

    public RatioConstraintLayout(Context context) {
        this(context, null);
    }

    public RatioConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayoutStyleable, defStyleAttr, 0);
        ratio = a.getFloat(R.styleable.RatioLayoutStyleable_rtlRatio, 0.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec size for AT_MOST and EXACTLY, and 0 for
        // UNSPECIFIED.
        int optimalWidth = getDefaultSize(0, widthMeasureSpec);
        int optimalHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(optimalWidth, optimalHeight);

        // Reads the width just stored by setMeasuredDimension. When a ratio is set, the parent's
        // height spec is ignored, and ConstraintLayout then measures with both sizes exact.
        if (ratio > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            // The cast truncates: 1080 × 0.5625 = 607.5 becomes 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
