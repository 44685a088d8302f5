/*
 * Puts a ClearIconDrawable in the right compound slot once, at construction, and recolours it to
 * the current text colour before each draw. A touch released inside the icon area calls the close
 * listener and is consumed. Other touches, and every touch while no listener is set, go to the
 * TextView. The view never changes its own text; what the tap does is up to the listener.
 */
package com.melrovel.library.ui.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * TextView with a "×" at its right edge, in the text colour; tapping the "×" calls the close
 * listener.
 */
public class ClearTextView extends MTextView {

    /**
     * A 12dp square, with 4dp padding between it and the text.
     */
    private final ClearIconDrawable mCloseIcon;
    private OnClearTextCloseListener onClearTextCloseListener;

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCloseIcon = new ClearIconDrawable(ScreenSizeUtils.dp2px(context, 12));
        setCompoundDrawablePadding(ScreenSizeUtils.dp2px(context, 4));
        // Replaces all four compound drawables, including any from XML attributes. The icon
        // already set its own bounds, so the plain setter works.
        setCompoundDrawables(null, null, mCloseIcon, null);
    }

    public void setOnClearTextCloseListener(OnClearTextCloseListener onClearTextCloseListener) {
        this.onClearTextCloseListener = onClearTextCloseListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The "×" area runs from the icon's left edge (less its padding) to the view's right edge.
        if (event.getAction() == MotionEvent.ACTION_UP && onClearTextCloseListener != null
                && event.getX() >= getWidth() - getTotalPaddingRight() - getCompoundDrawablePadding()) {
            // Example at density 2: width 200, right padding 0, icon 24px and drawable padding 8px
            // give a total right padding of 32. The threshold is 200 - 32 - 8 = 160, so x from 160
            // to 200 counts.
            onClearTextCloseListener.onClearTextClose(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCloseIcon.setColor(getCurrentTextColor());
        super.onDraw(canvas);
    }

    public interface OnClearTextCloseListener {
        void onClearTextClose(View view);
    }
}
