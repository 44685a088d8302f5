/*
 * Paints a two-tone coupon background behind the children of a ConstraintLayout. It draws a left
 * panel about a quarter of the width, a right panel, a seam of thin alternating strips between
 * them, a rounded border, and half-circle notches at the top and bottom of the seam.
 * setCouponStatus picks one of two four-color palettes and asks for a redraw. onDraw recomputes
 * every position from the current width and height on each pass, reusing one Paint and two RectF
 * objects for all shapes.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

public class CouponLayout extends ConstraintLayout {

    private Paint mPaint;
    private Path mPath;

    private RectF mOvalRect;
    private RectF mBorderRect;

    /**
     * The x position of the seam, recomputed in onDraw as 26% of the width: 260 for a 1000 px
     * view.
     */
    private int mRoundPosition;
    private int mCircleRadius;
    private int mRectRadius;
    /**
     * Number of thin strips stacked along the seam.
     */
    private int mSmallRectCount = 21;
    private int mSmallRectWidth;
    private int mSmallRectHeight;

    private int mLeftColor;
    private int mRightColor;
    private int mBorderColor;
    private int mRoundColor;

    private boolean isValid = true;

    public CouponLayout(Context context) {
        this(context, null);
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // Stroke width only matters for the border and notch outlines. A 2 px stroke centred on
        // lines inset by 1 px stays inside the view.
        mPaint.setStrokeWidth(2);

        mPath = new Path();

        mOvalRect = new RectF();
        mBorderRect = new RectF();
        // Sets the valid palette so all colors exist before the first draw.
        setCouponStatus(true);
        mCircleRadius = ScreenSizeUtils.dp2px(context, 8);
        mRectRadius = ScreenSizeUtils.dp2px(context, 8);
        mSmallRectWidth = ScreenSizeUtils.dp2px(context, 1);

        // ViewGroups skip onDraw by default; without this nothing custom would be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw comes first, so every custom shape is painted over it; the children are
        // drawn afterwards, on top of the whole coupon.
        super.onDraw(canvas);
        mRoundPosition = (int) (this.getWidth() * 0.26);

        //画左边矩形
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLeftColor);
        mBorderRect.left = 1;
        mBorderRect.top = 1;
        mBorderRect.right = mRoundPosition;
        mBorderRect.bottom = this.getHeight() - 1;
        canvas.drawRoundRect(mBorderRect, mRectRadius, mRectRadius, mPaint);
        //画右边矩形
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRightColor);
        mBorderRect.left = mRoundPosition;
        mBorderRect.top = 1;
        mBorderRect.right = this.getWidth() - 1;
        mBorderRect.bottom = this.getHeight() - 1;
        // The right panel starts exactly at the seam and is drawn after the left panel, so it
        // covers the left panel's rounded corners there.
        canvas.drawRoundRect(mBorderRect, mRectRadius, mRectRadius, mPaint);

        // The strips fill the height between the two notches. Integer division, e.g. (300 - 2 *
        // 24) / 21 = 12, can leave a few pixels unfilled at the bottom.
        mSmallRectHeight = (this.getHeight() - 2 * mCircleRadius) / mSmallRectCount;
        // Starts one strip above the notch because the loop adds a strip height before each draw,
        // so the first strip begins at mCircleRadius.
        mBorderRect.top = mCircleRadius - mSmallRectHeight;
        for (int i = 0; i < mSmallRectCount; i++) {
            mBorderRect.top += mSmallRectHeight;
            mBorderRect.bottom = mBorderRect.top + mSmallRectHeight;
            // Even strips use the right color just left of the seam, and odd strips the left color
            // just right of it, so the two colors alternate across the seam.
            if (i % 2 == 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mRightColor);
                mBorderRect.left = mRoundPosition - mSmallRectWidth;
                mBorderRect.right = mRoundPosition;
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mLeftColor);
                mBorderRect.left = mRoundPosition;
                mBorderRect.right = mRoundPosition + mSmallRectWidth;
            }
            canvas.drawRoundRect(mBorderRect, mRectRadius, mRectRadius, mPaint);
        }

        mBorderRect.left = 1;
        mBorderRect.top = 1;
        mBorderRect.right = this.getWidth() - 1;
        mBorderRect.bottom = this.getHeight() - 1;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        // The border is stroked last over both panels and all the strips.
        canvas.drawRoundRect(mBorderRect, mRectRadius, mRectRadius, mPaint);

        //draw top
        mOvalRect.left = mRoundPosition - mCircleRadius;
        mOvalRect.top = -mCircleRadius;
        mOvalRect.right = mRoundPosition + mCircleRadius;
        mOvalRect.bottom = mOvalRect.top + mCircleRadius * 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRoundColor);
        // Angles run clockwise from the 3 o'clock point, so 0 to 180 is the lower half of a circle
        // centred on the top edge, the half that lies inside the view. It is filled with the notch
        // color, then outlined with the border color.
        canvas.drawArc(mOvalRect, 0, 180, false, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        canvas.drawArc(mOvalRect, 0, 180, false, mPaint);
        //drawBottom
        mOvalRect.left = mRoundPosition - mCircleRadius;
        // The second notch circle is centred on the bottom edge at the seam.
        mOvalRect.top = this.getHeight() - mCircleRadius;
        mOvalRect.right = mRoundPosition + mCircleRadius;
        mOvalRect.bottom = mOvalRect.top + mCircleRadius * 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRoundColor);
        // A 360 sweep draws the whole circle, and only its upper half lies inside the view.
        canvas.drawArc(mOvalRect, 180, 360, false, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        canvas.drawArc(mOvalRect, 180, 360, false, mPaint);
    }

    public void setCouponStatus(boolean isValid) {
        this.isValid = isValid;
        if (isValid) {
            mBorderColor = ColorUtils.getColorById(getContext(), R.color.color_f8e9e6);
            mRoundColor = ColorUtils.getColorById(getContext(), R.color.white);
            mLeftColor = ColorUtils.getColorById(getContext(), R.color.color_f8edef);
            mRightColor = ColorUtils.getColorById(getContext(), R.color.color_fdf5f4);
        } else {
            mBorderColor = ColorUtils.getColorById(getContext(), R.color.color_efefef);
            mRoundColor = ColorUtils.getColorById(getContext(), R.color.white);
            mLeftColor = ColorUtils.getColorById(getContext(), R.color.color_f2f2f3);
            mRightColor = ColorUtils.getColorById(getContext(), R.color.color_f7f8f8);
        }
        // postInvalidate schedules a redraw with the new colors and can be called off the UI
        // thread.
        postInvalidate();
    }
}
