/*
 * Draws optional lines over the background of a ConstraintLayout: any of the four edges, plus a
 * vertical and a horizontal line through the middle. The constructor reads the on/off flags, the
 * width, the color and two end insets from the BorderLayoutStyle attributes, then sets up one
 * stroke Paint. onDraw reuses a single Path for each enabled line. The setters update a field, and
 * the Paint where needed, then call postInvalidate so the next draw uses the new state. View.draw
 * runs onDraw before dispatchDraw, so child views paint over these lines.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;

/**
 *
 * 边框约束布局  定义四个方向是否有边框，围绕中间剖分 有垂直的竖线 和 水平的横向线
 */
public class BorderConstraintLayout extends ConstraintLayout {

    /**
     * Every line stays off unless its attribute is set in XML or a setter turns it on.
     */
    private final boolean defaultHas = false;// 是否有边框的默认值
    private boolean hasLeftBorder; // 是否有左边框线
    private boolean hasTopBorder; // 是否有上边框线
    private boolean hasRightBorder; // 是否有右边框线
    private boolean hasBottomBorder; // 是否有下边框线
    private boolean hasCenterVerticalBorder; // 是否有中间竖线
    private boolean hasCenterHorizontalBorder; // 是否有中间横线

    /**
     * Used as a raw pixel count when no width attribute is given, so the fallback is 1px at any
     * density.
     */
    private int defaultWidth = 1;   // 默认边框线宽度值
    /**
     * Final because it is resolved once from a color resource in the constructor, before the
     * attributes are read.
     */
    private final int defaultColor;

    private int mBorderWidth;   // 边框线宽度
    /**
     * Insets the start of every line: the left end of horizontal lines and the top end of vertical
     * lines.
     */
    private int mBorderLeftPadding; // 左边填充值
    /**
     * Insets the end of every line: the right end of horizontal lines and the bottom end of
     * vertical lines.
     */
    private int mBorderRightPadding;    // 右边填充值
    private int mBorderColor;   // 边框线颜色

    private Paint mPaint;
    private Path mPath;

    public BorderConstraintLayout(Context context){
        this(context,null);
    }

    public BorderConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BorderConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        defaultColor = ColorUtils.getColorById(context, R.color.color_d8d8d8);
        // With a null AttributeSet, which is what the one-argument constructor passes, every
        // getter below returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
        hasLeftBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, defaultHas);
        hasTopBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, defaultHas);
        hasRightBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, defaultHas);
        hasBottomBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, defaultHas);
        hasCenterVerticalBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center_vertical, defaultHas);
        hasCenterHorizontalBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center_horizontal, defaultHas);

        // Width is rounded to whole pixels; padding uses getDimensionPixelOffset, which truncates
        // instead.
        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, defaultWidth);
        mBorderLeftPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_left_padding, 0);
        mBorderRightPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_right_padding, 0);
        mBorderColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_color, defaultColor);
        // Must come after the last read; the TypedArray cannot be used once recycled.
        typedArray.recycle();  // 释放

        mPaint = new Paint();
        mPath = new Path();
        mPaint.setDither(true);
        // STROKE makes drawPath paint the line itself, mBorderWidth thick and centered on the
        // path.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);

        // ViewGroups skip onDraw by default, so without this call no line would ever be drawn.
        setWillNotDraw(false);  // 设置不跳过绘制
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 左侧
        if(hasLeftBorder){
            // The Path is shared between lines, so it is reset first; otherwise earlier segments
            // would build up and be stroked again.
            mPath.reset();
            // The stroke is centered on x = width / 2, so it fills 0..width inside the view; for a
            // width of 3, x = 1.5 and the line covers 0..3.
            mPath.moveTo((float) (0 + mBorderWidth / 2.0), 0+mBorderLeftPadding);
            // For a height of 100 with insets of 10 and 20, the line runs from y = 10 to y = 80.
            mPath.lineTo((float) (0 + mBorderWidth / 2.0), getHeight() - mBorderRightPadding);
            canvas.drawPath(mPath,mPaint);
        }
        // 顶部
        if(hasTopBorder){
            mPath.reset();
            mPath.moveTo(0 + mBorderLeftPadding, (float) (0 + mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderRightPadding, (float) (0 + mBorderWidth / 2.0));
            canvas.drawPath(mPath,mPaint);
        }
        // 右侧
        if(hasRightBorder){
            mPath.reset();
            // Mirror of the left edge: for a view 200 wide with a border of 2, x = 199 and the
            // stroke covers 198..200.
            mPath.moveTo((float) (getWidth() - mBorderWidth / 2.0), 0+mBorderLeftPadding);
            mPath.lineTo((float) (getWidth() - mBorderWidth / 2.0), getHeight() - mBorderRightPadding);
            canvas.drawPath(mPath,mPaint);
        }
        // 底部
        if(hasBottomBorder){
            mPath.reset();
            mPath.moveTo(0 + mBorderLeftPadding, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderRightPadding, (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath,mPaint);
        }

        // 水平中间线
        if(hasCenterHorizontalBorder){
            mPath.reset();
            // Integer division, so a height of 101 gives y = 50. There is no half-width shift
            // here, so the stroke straddles the middle.
            mPath.moveTo(0 + mBorderLeftPadding, getHeight()/2);
            mPath.lineTo(getWidth() - mBorderRightPadding, getHeight()/2);
            canvas.drawPath(mPath,mPaint);
        }
        // 垂直中间线
        if(hasCenterVerticalBorder){
            mPath.reset();
            // Vertical center line; like the side edges, it uses the left and right insets as its
            // top and bottom trims.
            mPath.moveTo(getWidth()/2, 0 + mBorderLeftPadding);
            mPath.lineTo(getWidth()/2, getHeight() - mBorderRightPadding);
            canvas.drawPath(mPath,mPaint);
        }

    }

    /**
     * 设置边框宽度值和笔画宽度值
     * @param borderWidth
     */
    public void setBorderWidth(int borderWidth){
        // Affects both the stroke thickness and the half-width offset that the edge lines use.
        mBorderWidth = borderWidth;
        if(mPaint!=null){
            mPaint.setStrokeWidth(borderWidth);
        }
        // postInvalidate can be called from any thread; the redraw happens later on the UI thread.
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

    public void setHasLeftBorder(boolean hasLeftBorder) {
        // Returns early when nothing changes, which avoids a needless redraw.
        if(this.hasLeftBorder == hasLeftBorder)
            return;
        this.hasLeftBorder = hasLeftBorder;
        postInvalidate();
    }

    public void setHasTopBorder(boolean hasTopBorder) {
        if(this.hasTopBorder == hasTopBorder)
            return;
        this.hasTopBorder = hasTopBorder;
        postInvalidate();
    }

    public void setHasRightBorder(boolean hasRightBorder) {
        if(this.hasRightBorder == hasRightBorder)
            return;
        this.hasRightBorder = hasRightBorder;
        postInvalidate();
    }

    public void setHasBottomBorder(boolean hasBottomBorder) {
        if(this.hasBottomBorder == hasBottomBorder)
            return;
        this.hasBottomBorder = hasBottomBorder;
        postInvalidate();
    }

    /**
     * Only the vertical center line is toggled; the horizontal one keeps its attribute value.
     * There is no early return, so every call schedules a redraw.
     */
    public void setHasCenter(boolean hasCenter) {
        this.hasCenterVerticalBorder = hasCenter;
        postInvalidate();
    }

}
