/*
 * Subclass of the AppCompat edit text whose three constructors pass their arguments straight to
 * the superclass; it adds no behavior of its own.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 统一EditText
 *
 */
public class MEditText extends AppCompatEditText {
    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
