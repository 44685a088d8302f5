/*
 * Draws the image, then strokes straight lines over it along any of its four edges and across its
 * vertical middle, each one switched on separately by an XML attribute. The constructor reads
 * width, padding and color once into a single stroke paint. onDraw reuses one path and resets it
 * before each line, so each drawPath strokes only that line.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;

public class BorderImageView extends AppCompatImageView{
    private boolean hasLeftBorder;
    private boolean hasTopBorder;
    private boolean hasRightBorder;
    private boolean hasBottomBorder;
    private boolean hasCenterBorder;
    private Paint mPaint;
    private int mBorderWidth;
    private int mBorderPadding;
    private int mBorderColor;
    private Path mPath;

    public BorderImageView(Context context) {
        this(context,null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, as with the one-argument constructor, every flag stays false and
        // nothing is drawn over the image; width and color are left at zero.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
            hasLeftBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
            hasTopBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
            hasRightBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
            hasBottomBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
            hasCenterBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center_horizontal, false);
            // Defaults to 1 pixel when the attribute is absent.
            mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, 1);
            // Shortens each edge line by this much at both ends; the center line ignores it.
            mBorderPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
            mBorderColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_color, ColorUtils.getColorById(context,R.color.color_d8d8d8));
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLeftBorder) {
            mPath.reset();
            // Lines sit half a stroke inside the edge so the whole stroke stays within the view.
            // With width 4 the left line runs at x = 2, and with padding 10 on a 100-pixel-tall
            // view it spans y 10 to 90.
            mPath.moveTo(0+mBorderWidth/2.0f,0+mBorderPadding);
            mPath.lineTo(0+mBorderWidth/2.0f,getHeight()-mBorderPadding);
            canvas.drawPath(mPath,mPaint);
        }
        if (hasTopBorder) {
            mPath.reset();
            mPath.moveTo(0+mBorderPadding,0+mBorderWidth/2.0f);
            mPath.lineTo(getWidth()-mBorderPadding,0+mBorderWidth/2.0f);
            canvas.drawPath(mPath,mPaint);
        }
        if (hasRightBorder) {
            mPath.reset();
            // Mirror of the left edge: x is the width minus half a stroke.
            mPath.moveTo(getWidth() - mBorderWidth / 2.0f,0+mBorderPadding);
            mPath.lineTo(getWidth() - mBorderWidth / 2.0f,getHeight()-mBorderPadding);
            canvas.drawPath(mPath,mPaint);
        }
        if (hasBottomBorder) {
            mPath.reset();
            mPath.moveTo(0+mBorderPadding,getHeight() - mBorderWidth / 2.0f);
            mPath.lineTo(getWidth()-mBorderPadding,getHeight() - mBorderWidth / 2.0f);
            canvas.drawPath(mPath,mPaint);
        }
        if (hasCenterBorder) {
            mPath.reset();
            // Runs the full width at integer half height, e.g. y = 50 for a 101-pixel-tall view,
            // with no padding or stroke offset applied.
            mPath.moveTo(0,getHeight()/2);
            mPath.lineTo(getWidth(),getHeight()/2);
            canvas.drawPath(mPath,mPaint);
        }
    }
}
