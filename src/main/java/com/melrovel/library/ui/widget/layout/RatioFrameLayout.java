package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.melrovel.library.R;

/**
 * comments:  比例FrameLayout
 */

public class RatioFrameLayout extends FrameLayout {

    private float ratio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayoutStyleable, defStyleAttr, 0);
        ratio = a.getFloat(R.styleable.RatioLayoutStyleable_rtlRatio, 0.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int optimalWidth = measureWidth(widthMeasureSpec);
        int optimalHeight = measureHeight(heightMeasureSpec);

        // A ratio of 0 or less, or no exact size, leaves the specs as given.
        if (ratio > 0) {
            if (optimalWidth > 0) {
                // Width takes priority when both sizes are exact. Width 300 with ratio 0.75 gives
                // height 225.
                optimalHeight = (int) (optimalWidth * ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(optimalHeight, MeasureSpec.EXACTLY);
            } else if (optimalHeight > 0) {
                // The ratio is height over width, so the width divides by it. Height 200 with
                // ratio 0.5 gives width 400.
                optimalWidth = (int) (optimalHeight / ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(optimalWidth, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Determine the correct width for this View.
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    protected int measureWidth(int measureSpec) {
        return measureWidth(measureSpec, 0);
    }

    /**
     * Only an EXACTLY spec yields its size. AT_MOST and UNSPECIFIED both fall back to defaultSize.
     */
    protected int measureWidth(int measureSpec, int defaultSize) {

        int result;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize;
        }

        return result;
    }

    /**
     * Determine the correct height for this View.
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    protected int measureHeight(int measureSpec) {
        return measureHeight(measureSpec, 0);
    }

    protected int measureHeight(int measureSpec, int defaultSize) {

        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Use the default size.
            result = defaultSize;
        }

        return result;
    }
}
