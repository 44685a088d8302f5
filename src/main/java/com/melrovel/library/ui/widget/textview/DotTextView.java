/*
 * Builds a 4dp oval, sets it as the left compound drawable with 6dp padding, and keeps its fill
 * equal to the current text colour. Both setTextColor overloads and every drawable-state change
 * recolour it.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * TextView led by a small round dot in its text colour (a list bullet), as its left compound
 * drawable.
 */
public class DotTextView extends MTextView {

    /**
     * Assigned last in the constructor. Until then syncDotColor does nothing, which covers
     * overrides called while the superclass is still being built.
     */
    private GradientDrawable mDot;

    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = ScreenSizeUtils.dp2px(context, 4);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getCurrentTextColor());
        dot.setSize(size, size);
        setCompoundDrawablePadding(ScreenSizeUtils.dp2px(context, 6));
        // The intrinsic-bounds setter sizes the oval from setSize, so it is a 4dp square.
        setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        mDot = dot;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        syncDotColor();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        syncDotColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // State-dependent colours (pressed, disabled) change the current text colour without any
        // setTextColor call, so the dot is also refreshed here.
        syncDotColor();
    }

    private void syncDotColor() {
        if (mDot != null) {
            mDot.setColor(getCurrentTextColor());
        }
    }
}
