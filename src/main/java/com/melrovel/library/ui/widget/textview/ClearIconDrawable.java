/*
 * Draws a cross as two diagonal lines, each inset a quarter of the size from every edge of its
 * bounds. The stroke is an eighth of the size, at least 1px, with round caps. Its intrinsic size
 * is the square given at construction, and a colour change invalidates it so the host view
 * redraws.
 */
package com.melrovel.library.ui.widget.textview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The "×" that ClearEditText and ClearTextView show at their right edge: two crossed strokes in
 * one colour, drawn inside a square of the given size.
 */
final class ClearIconDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;

    ClearIconDrawable(int size) {
        mSize = size;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Example: size 32px gives a 4px stroke and an 8px inset, so each line runs from 8 to 24
        // on both axes.
        mPaint.setStrokeWidth(Math.max(1f, size / 8f));
        // Compound drawables need bounds before they are set.
        setBounds(0, 0, size, size);
    }

    void setColor(int color) {
        // Hosts call this before every draw, so it skips invalidation when the colour is
        // unchanged. Paint.setColor also replaces the alpha, so a value from setAlpha lasts only
        // until the colour changes.
        if (mPaint.getColor() != color) {
            mPaint.setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float inset = mSize / 4f;
        canvas.drawLine(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, mPaint);
        canvas.drawLine(b.right - inset, b.top + inset, b.left + inset, b.bottom - inset, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Most of the square is left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
