/*
 * Draws five stars from three drawables, choosing full, half or empty for each star from the
 * score, and sizes itself from the empty star's intrinsic width. setStar(float) is the one path
 * that changes the score: it clamps, redraws and tells the listener. The String overload and the
 * touch handler both go through it, since an int argument widens to float. Touch picks a score
 * only while a listener is set and the stars have a size; otherwise touches go to BaseView.
 */
package com.melrovel.library.ui.widget.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.listener.OnRatingChangeListener;
import com.melrovel.library.ui.widget.view.BaseView;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * A row of five stars showing a score from 0 to 5 in half-star steps. While a rating listener is
 * set, touching the row picks a whole-star score.
 */
public class CustomRatingBar extends BaseView {

    private static final int STAR_COUNT = 5;

    private Drawable mStarFill;
    private Drawable mStarHalf;
    private Drawable mStarEmpty;
    /**
     * Gap between neighbouring stars, 5dp in pixels, fixed at construction. Measuring, drawing and
     * touch hit-testing all use it, which keeps them in step.
     */
    private final int mStarSpace;
    /**
     * Score, kept within 0..5 by setStar, and 0 until the first call.
     */
    private float mStar;

    private OnRatingChangeListener mOnRatingChangeListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStarSpace = ScreenSizeUtils.dp2px(context, 5);
        // The default set uses one drawable for both full and half, so a half score draws like a
        // full star until setStarDrawable supplies other drawables.
        setStarDrawable(R.mipmap.icon_header_p, R.mipmap.icon_header_p, R.mipmap.icon_header_n);
    }

    /**
     * Relayout is needed because the measured size comes from the empty star's width. A drawable
     * that loads as null is skipped when drawing, and a null empty drawable makes every star size
     * 0.
     */
    public void setStarDrawable(@DrawableRes int fillResId, @DrawableRes int halfResId, @DrawableRes int emptyResId) {
        mStarFill = ContextCompat.getDrawable(getContext(), fillResId);
        mStarHalf = ContextCompat.getDrawable(getContext(), halfResId);
        mStarEmpty = ContextCompat.getDrawable(getContext(), emptyResId);
        requestLayout();
        invalidate();
    }

    /**
     * Clamps the score to 0..5 and tells the rating listener, if one is set.
     */
    public void setStar(float star) {
        // For example 7.2 becomes 5 and -1 becomes 0.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
        // The listener fires on every call, from code as well as from touch, even when the score
        // has not changed.
        if (mOnRatingChangeListener != null) {
            mOnRatingChangeListener.onRatingChange(this, mStar);
        }
    }

    /**
     * A score that is not a number counts as 0.
     */
    public void setStar(String star) {
        // A null string, an empty string or malformed text all give 0; " 3.5 " is trimmed and
        // parses to 3.5.
        float value = 0;
        try {
            value = star == null ? 0 : Float.parseFloat(star.trim());
        } catch (NumberFormatException ignored) {
        }
        setStar(value);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.mOnRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Used as both the width and the height of each star's square.
     */
    private int getStarSize() {
        return mStarEmpty == null ? 0 : mStarEmpty.getIntrinsicWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getStarSize();
        // Example: 20px stars and a 10px gap give 5*20 + 4*10 = 140, plus horizontal padding.
        // resolveSize then fits that to the parent's spec.
        int width = size * STAR_COUNT + mStarSpace * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getStarSize();
        // Centres the row vertically in the area inside the padding when the view is taller than
        // one star.
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i is full when the score reaches i + 1, half when it reaches i + 0.5.
            Drawable star = mStar >= i + 1 ? mStarFill : (mStar >= i + 0.5f ? mStarHalf : mStarEmpty);
            if (star == null) {
                continue;
            }
            // With no padding, a 20px star and a 10px gap, star index 2 starts at 2*30 = 60.
            int left = getPaddingLeft() + i * (size + mStarSpace);
            star.setBounds(left, top, left + size, top + size);
            star.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or with stars of size 0, the bar only displays and the touch goes to
        // BaseView.
        if (mOnRatingChangeListener == null || getStarSize() <= 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The star under the finger and all before it are chosen, at least one star.
            int star = (int) Math.ceil((event.getX() - getPaddingLeft()) / (getStarSize() + mStarSpace));
            // Example: size 20, gap 10, x = 45 gives 45/30 = 1.5, rounded up to 2. x = 25 lies in
            // the gap after the first star and gives 1, so each gap counts toward the star before
            // it. x at or left of the padding gives 0 or less and becomes 1; x past the row
            // becomes 5.
            star = Math.max(1, Math.min(STAR_COUNT, star));
            // The whole-star pick is compared with the float score, so dragging within one star
            // does not notify again. A half score such as 2.5 never equals a whole value, so the
            // first touch always replaces it.
            if (star != mStar) {
                setStar(star);
            }
        }
        // Every event is consumed while the bar is interactive, so the view keeps the whole
        // gesture from its first DOWN.
        return true;
    }
}
