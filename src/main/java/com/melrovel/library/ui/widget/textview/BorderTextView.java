package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * TextView framed by a 1dp rounded border in its current text colour, so the frame follows the
 * colour state (for example greyed out while disabled).
 */
public class BorderTextView extends MTextView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBorderRect = new RectF();
    private final float mRadius;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = ScreenSizeUtils.dp2px(context, 2);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(ScreenSizeUtils.dp2px(context, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the whole line stays inside the view.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mBorderRect.set(half, half, getWidth() - half, getHeight() - half);
        mBorderPaint.setColor(getCurrentTextColor());
        canvas.drawRoundRect(mBorderRect, mRadius, mRadius, mBorderPaint);
    }
}
