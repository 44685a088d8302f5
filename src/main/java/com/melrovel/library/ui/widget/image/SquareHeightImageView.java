/*
 * Image view forced into a square whose side is the height offered by the parent, with an optional
 * outline drawn over the image along its four edges. The constructor reads the outline flag, color
 * and stroke width into one paint. onDraw strokes the edges with that paint after the image has
 * been drawn.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.R;

/**
 * 高度等于宽度
 */

public class SquareHeightImageView extends AppCompatImageView {
    private boolean hasBorder;
    private int borderColor;
    private int borderWidth;
    private Paint paint;
    private Path path;

    public SquareHeightImageView(Context context) {
        this(context, null);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderStyleable, defStyleAttr, 0);
        hasBorder = a.getBoolean(R.styleable.BorderStyleable_xm_has_border, false);
        borderColor = a.getColor(R.styleable.BorderStyleable_xm_border_color, Color.parseColor("#CAC8C8"));
        // Defaults to 1 pixel, just as the color has its own default when the attribute is
        // missing.
        borderWidth = a.getDimensionPixelSize(R.styleable.BorderStyleable_xm_border_width, 1);
        a.recycle();

        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the height spec is used, and its mode is ignored. Both dimensions are
        // measured EXACTLY at that size, so a parent offering height 120 gets 120 x 120 whatever
        // width it offers.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBorder) {
            path.moveTo(0, 0);
            // Because the view is square, width and height are interchangeable here: the left edge
            // uses getWidth and the top edge uses getHeight.
            path.lineTo(0, getWidth());
            canvas.drawPath(path, paint);

            path.moveTo(0, 0);
            path.lineTo(getHeight(), 0);
            canvas.drawPath(path, paint);

            path.moveTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            canvas.drawPath(path, paint);

            path.moveTo(0,  getHeight());
            path.lineTo( getWidth(), getHeight());
            canvas.drawPath(path, paint);
        }
    }
}
