/*
 * Draws optional straight border lines over a Material TabLayout: one along each chosen edge and
 * one across the vertical middle. The constructor reads which lines to draw, plus their width,
 * inset and color, from XML attributes and builds one stroke Paint from them. onDraw runs after
 * the tab layout has drawn itself and reuses a single Path for every line.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;

public class BorderTabLayout extends TabLayout {
    /**
     * Stroke width in px; without attrs it stays 0 and every flag stays false, so nothing is
     * drawn.
     */
    private int mBorderWidth;
    /**
     * Inset in px taken off both ends of each edge line; the center line ignores it.
     */
    private int mBorderPadding;
    private int mBorderColor;
    private boolean hasLeftBorder;
    private boolean hasTopBorder;
    private boolean hasRightBorder;
    private boolean hasBottomBorder;
    private boolean hasCenterBorder;
    private Paint mPaint;
    private Path mPath;

    public BorderTabLayout(Context context) {
        this(context, null);
    }

    public BorderTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
            hasLeftBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
            hasTopBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
            hasRightBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
            hasBottomBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
            hasCenterBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center_horizontal, false);

            mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, 1);
            mBorderPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
            mBorderColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_color,
                    ColorUtils.getColorById(context, R.color.color_d8d8d8));
            typedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas c) {
        // The borders are painted after super.onDraw, so they lie on top of what the tab layout
        // draws.
        super.onDraw(c);
        if (hasLeftBorder) {
            // The shared path is reset before each line so that earlier segments are not drawn
            // again.
            mPath.reset();
            // Edge lines are moved in by half the stroke width so the whole stroke lies inside the
            // view; e.g. width 2 puts the left line at x = 1, covering 0 to 2.
            mPath.moveTo((float) (0 + mBorderWidth / 2.0), 0 + mBorderPadding);
            mPath.lineTo((float) (0 + mBorderWidth / 2.0), getHeight() - mBorderPadding);
            c.drawPath(mPath, mPaint);
        }

        if (hasTopBorder) {
            mPath.reset();
            mPath.moveTo(0 + mBorderPadding, (float) (0 + mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (0 + mBorderWidth / 2.0));
            c.drawPath(mPath, mPaint);
        }

        if (hasRightBorder) {
            mPath.reset();
            // Right and bottom lines are offset inward from the far edge in the same way; e.g.
            // view width 300 and stroke 2 give x = 299.
            mPath.moveTo((float) (getWidth() - mBorderWidth / 2.0), 0 + mBorderPadding);
            mPath.lineTo((float) (getWidth() - mBorderWidth / 2.0), getHeight() - mBorderPadding);
            c.drawPath(mPath, mPaint);
        }

        if (hasBottomBorder) {
            mPath.reset();
            mPath.moveTo(0 + mBorderPadding, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (getHeight() - mBorderWidth / 2.0));
            c.drawPath(mPath, mPaint);
        }
        if (hasCenterBorder) {
            mPath.reset();
            // The middle line spans the full width at height / 2 with integer division; e.g.
            // height 49 gives y = 24.
            mPath.moveTo(0, getHeight() / 2);
            mPath.lineTo(getWidth(), getHeight() / 2);
            c.drawPath(mPath, mPaint);
        }
    }
}
