/*
 * Draws a filled rounded rectangle behind the text, with an upward-pointing triangle on its top
 * edge. Sizes are fixed in dp in the constructor. onDraw paints both shapes with one paint, so
 * they merge into a single shape, and then lets TextView draw the text on top.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 带有顶部小三角的控件
 */
public class TriangleIndicatorTextView extends AppCompatTextView {

    private final RectF mBackgroundRectF = new RectF(); // 矩形

    private Paint mPaint;

    private int mTriangleHeight; // 三角高

    private int mTriangleStartX; // 三角开始坐标

    private Path mPath;

    private int mRadius; // 圆角度

    public TriangleIndicatorTextView(Context context) {
        this(context, null);
    }

    public TriangleIndicatorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleIndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriangleHeight = ScreenSizeUtils.dp2px(context, 12);
        mTriangleStartX = ScreenSizeUtils.dp2px(context, 20);
        mRadius = ScreenSizeUtils.dp2px(context, 5);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ColorUtils.getColorById(context,R.color.color_f1f1f1));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle starts at the triangle height, leaving the top strip for the triangle, and
        // fills the rest of the measured size.
        mBackgroundRectF.left = 0;
        mBackgroundRectF.top = mTriangleHeight;
        mBackgroundRectF.right = getMeasuredWidth();
        mBackgroundRectF.bottom = getMeasuredHeight();
        canvas.drawRoundRect(mBackgroundRectF, mRadius, mRadius, mPaint);

        mPath.reset();
        // The triangle's base lies on the rectangle's top edge and is twice its height wide, with
        // the apex at y 0; with a 12dp height and a 20dp start, the base runs from 20dp to 44dp
        // and the apex sits at 32dp.
        mPath.moveTo(mTriangleStartX, mTriangleHeight);
        mPath.lineTo(mTriangleStartX + mTriangleHeight, 0);
        mPath.lineTo(mTriangleStartX + (mTriangleHeight * 2), mTriangleHeight);
        mPath.close();

        canvas.drawPath(mPath, mPaint);
        // Called last so the text is drawn above both shapes.
        super.onDraw(canvas);
    }
}
