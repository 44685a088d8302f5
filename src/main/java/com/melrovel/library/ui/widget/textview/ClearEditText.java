/*
 * Keeps the clear icon in the right compound slot in step with focus and text length: text changes
 * and focus changes both run updateClearIcon, which swaps the icon in or out and keeps the other
 * three drawables. Releasing a tap over the icon area while the icon shows empties the text, and
 * onTextChanged then hides the icon. The icon takes the current hint colour, refreshed before each
 * draw.
 */
package com.melrovel.library.ui.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * EditText that, while focused and not empty, shows a "×" at its right edge; tapping it clears the
 * text. The icon takes the place of a right compound drawable.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * One instance for the view's whole life; the identity checks against the right slot depend on
     * that.
     */
    private final ClearIconDrawable mClearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearIcon = new ClearIconDrawable(ScreenSizeUtils.dp2px(context, 16));
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Also called from the super constructor, before the icon exists.
        if (mClearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Any right drawable from XML or from other code is replaced by the icon or by null on
        // each update.
        Drawable right = isFocused() && length() > 0 ? mClearIcon : null;
        // Comparing by reference means setCompoundDrawables, which triggers a relayout, runs only
        // on a real change.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon width and the drawable padding, so the hit area
        // runs from the icon's left side, less that padding, to the view's right edge. Only UP is
        // tested, so DOWN and MOVE still reach the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearIcon
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set before super.onDraw so this frame already draws the icon in the current hint colour.
        mClearIcon.setColor(getCurrentHintTextColor());
        super.onDraw(canvas);
    }
}
