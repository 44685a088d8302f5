/*
 * Shared AppCompatTextView base for the library's text views; BorderTextView extends it to draw a
 * frame.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Plain AppCompatTextView subclass. Each constructor only forwards to its superclass.
 */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * BorderTextView routes its constructors here, passing android.R.attr.textViewStyle as the
     * default style.
     */
    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
