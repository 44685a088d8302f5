package com.melrovel.zxing.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scanner overlay: dims everything outside a centred square frame, marks the frame's corners and
 * sweeps a gradient scan line from the frame's top to its bottom, over and over.
 */
public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

    private int mCornerColor = Color.GREEN;
    private int mCornerLength = 40;
    private final int mCornerWidth;
    private int[] mLineColors = {Color.GREEN, Color.GREEN};
    private float[] mLinePercents;
    private LinearGradient mLineShader;
    private float mLineFraction;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerWidth = Math.round(3 * context.getResources().getDisplayMetrics().density);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mLineFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * The frame in this view's coordinates: a square of 5/8 of the shorter side, centred. Empty
     * until the view has a size.
     */
    public Rect getFramingRect() {
        return new Rect(mFrame);
    }

    /**
     * Time in milliseconds for one sweep of the scan line.
     */
    public void setAnimatorDuretion(int duration) {
        mAnimator.setDuration(duration);
    }

    /**
     * Length in pixels of each arm of a corner mark.
     */
    public void setCornorLength(int cornerLength) {
        mCornerLength = cornerLength;
        invalidate();
    }

    public void setConorColor(int cornerColor) {
        mCornerColor = cornerColor;
        invalidate();
    }

    /**
     * Colours across the scan line's thickness, top to bottom.
     */
    public void setLineColors(int[] lineColors) {
        mLineColors = lineColors;
        mLineShader = null;
        invalidate();
    }

    /**
     * Relative positions (0..1, rising) of the line colours, one per colour; null spaces them
     * evenly.
     */
    public void setLinePercents(float[] linePercents) {
        mLinePercents = linePercents;
        mLineShader = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        mFrame.set(left, top, left + side, top + side);
        mLineShader = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Rect f = mFrame;

        mPaint.setShader(null);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, f.top, mPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, mPaint);
        canvas.drawRect(f.right, f.top, width, f.bottom, mPaint);
        canvas.drawRect(0, f.bottom, width, height, mPaint);

        // Each corner is two bars of mCornerLength by mCornerWidth along the frame's edges.
        mPaint.setColor(mCornerColor);
        int len = mCornerLength;
        int cw = mCornerWidth;
        canvas.drawRect(f.left, f.top, f.left + len, f.top + cw, mPaint);
        canvas.drawRect(f.left, f.top, f.left + cw, f.top + len, mPaint);
        canvas.drawRect(f.right - len, f.top, f.right, f.top + cw, mPaint);
        canvas.drawRect(f.right - cw, f.top, f.right, f.top + len, mPaint);
        canvas.drawRect(f.left, f.bottom - cw, f.left + len, f.bottom, mPaint);
        canvas.drawRect(f.left, f.bottom - len, f.left + cw, f.bottom, mPaint);
        canvas.drawRect(f.right - len, f.bottom - cw, f.right, f.bottom, mPaint);
        canvas.drawRect(f.right - cw, f.bottom - len, f.right, f.bottom, mPaint);

        // The scan line is a band of 1/16 of the frame's height whose top walks down the frame.
        int lineHeight = Math.max(1, f.height() / 16);
        if (mLineShader == null) {
            mLineShader = new LinearGradient(0, 0, 0, lineHeight, mLineColors, mLinePercents, Shader.TileMode.CLAMP);
        }
        float lineTop = f.top + (f.height() - lineHeight) * mLineFraction;
        canvas.save();
        canvas.translate(0, lineTop);
        mPaint.setShader(mLineShader);
        canvas.drawRect(f.left + cw, 0, f.right - cw, lineHeight, mPaint);
        mPaint.setShader(null);
        canvas.restore();
    }
}
