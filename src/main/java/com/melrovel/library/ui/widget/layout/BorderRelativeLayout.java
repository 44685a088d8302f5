/*
 * Draws optional lines over the background of a RelativeLayout: any of the four edges plus one
 * horizontal line across the middle. The constructor pulls the flags, width, single inset and
 * color from the BorderLayoutStyle attributes and builds a stroke Paint from them. onDraw resets
 * and strokes one shared Path for each enabled line. Children are drawn after onDraw, so they
 * cover the lines. Each setter records its value and calls postInvalidate so the change appears on
 * the next frame.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;

/**
 * 带边框线的相对布局
 */
public class BorderRelativeLayout extends RelativeLayout {

    /**
     * Unless set in XML or by a setter, no line is drawn.
     */
    private final boolean defaultHas = false;// 是否有边框的默认值
    private boolean hasLeftBorder; // 是否有左边框线
    private boolean hasTopBorder; // 是否有上边框线
    private boolean hasRightBorder; // 是否有右边框线
    private boolean hasBottomBorder; // 是否有下边框线
    /**
     * Taken from my_border_center_horizontal; it draws a horizontal line at mid-height.
     */
    private boolean hasCenterBorder; // 是否有中间线

    /**
     * Pixel value used when the width attribute is missing, so the fallback is 1px on every screen
     * density.
     */
    private int defaultWidth = 1;   // 默认边框线宽度值
    private final int defaultColor;

    private int mBorderWidth;   // 边框线宽度
    /**
     * The same inset shortens both ends of each edge line; the center line ignores it.
     */
    private int mBorderPadding; // 边框填充值
    private int mBorderColor;   // 边框线颜色

    private Paint mPaint;
    private Path mPath;

    public BorderRelativeLayout(Context context){
        this(context,null);
    }

    public BorderRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BorderRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        defaultColor = ColorUtils.getColorById(context, R.color.color_d8d8d8);
        // A null AttributeSet makes every read below return its default value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
        hasLeftBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, defaultHas);
        hasTopBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, defaultHas);
        hasRightBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, defaultHas);
        hasBottomBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, defaultHas);
        hasCenterBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center_horizontal, defaultHas);

        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, defaultWidth);
        mBorderPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
        mBorderColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_color, defaultColor);
        // Must follow the last read; the array is returned for reuse and must not be touched
        // afterwards.
        typedArray.recycle();  // 释放

        mPaint = new Paint();
        mPath = new Path();
        mPaint.setDither(true);
        // Stroke style paints each path as a line mBorderWidth thick, centered on the path.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        // RelativeLayout skips onDraw by default; clearing this flag is what lets the lines
        // appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(hasLeftBorder){
            // The Path is reused across lines, so it is cleared before each one to avoid
            // restroking earlier segments.
            mPath.reset();
            // The half-width offset puts the whole stroke inside the view: a border of 6 gives x =
            // 3 and covers 0..6.
            mPath.moveTo((float) (0 + mBorderWidth / 2.0), 0+mBorderPadding);
            // For a height of 200 and an inset of 16, the line spans y = 16 to y = 184.
            mPath.lineTo((float) (0 + mBorderWidth / 2.0), getHeight() - mBorderPadding);
            canvas.drawPath(mPath,mPaint);
        }
        if(hasTopBorder){
            mPath.reset();
            mPath.moveTo(0 + mBorderPadding, (float) (0 + mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (0 + mBorderWidth / 2.0));
            canvas.drawPath(mPath,mPaint);
        }
        if(hasRightBorder){
            mPath.reset();
            // A view 90 wide with a border of 1 gives x = 89.5, so the stroke fills 89..90.
            mPath.moveTo((float) (getWidth() - mBorderWidth / 2.0), 0+mBorderPadding);
            mPath.lineTo((float) (getWidth() - mBorderWidth / 2.0), getHeight() - mBorderPadding);
            canvas.drawPath(mPath,mPaint);
        }
        if(hasBottomBorder){
            mPath.reset();
            mPath.moveTo(0 + mBorderPadding, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath,mPaint);
        }
        if(hasCenterBorder){
            mPath.reset();
            // Full width, no inset. Integer division maps a height of 33 to y = 16, and the stroke
            // is centered on that row.
            mPath.moveTo(0, getHeight()/2);
            mPath.lineTo(getWidth(), getHeight()/2);
            canvas.drawPath(mPath,mPaint);
        }
    }

    /**
     * 设置边框宽度值和笔画宽度值
     * @param borderWidth
     */
    public void setBorderWidth(int borderWidth){
        // Changes both the stroke thickness and the half-width offset of the edge lines.
        mBorderWidth = borderWidth;
        if(mPaint!=null){
            mPaint.setStrokeWidth(borderWidth);
        }
        // Can be called from any thread; the invalidation is posted to the UI thread.
        postInvalidate();
    }

    /**
     * 设置边框线颜色值
     * @param lineColor
     */
    public void setLineColor(@ColorInt int lineColor){
        mBorderColor = lineColor;
        if(mPaint!=null){
            mPaint.setColor(lineColor);
        }
        postInvalidate();
    }

    /**
     * There is no equality check, so each call schedules a redraw even if the value is unchanged.
     */
    public void setHasLeftBorder(boolean hasLeftBorder) {
        this.hasLeftBorder = hasLeftBorder;
        postInvalidate();
    }

    public void setHasTopBorder(boolean hasTopBorder) {
        this.hasTopBorder = hasTopBorder;
        postInvalidate();
    }

    public void setHasRightBorder(boolean hasRightBorder) {
        this.hasRightBorder = hasRightBorder;
        postInvalidate();
    }

    public void setHasBottomBorder(boolean hasBottomBorder) {
        this.hasBottomBorder = hasBottomBorder;
        postInvalidate();
    }
    /**
     * Toggles the single horizontal center line.
     */
    public void setHasCenter(boolean hasCenter) {
        this.hasCenterBorder = hasCenter;
        postInvalidate();
    }

}
