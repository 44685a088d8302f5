/*
 * Displays text vertically by placing a line break after every character except the last.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.utils.StringUtils;

/**
 * 竖排显示文字的TextView
 */
public class VerticalTextView extends AppCompatTextView {
    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // When StringUtils.isEmpty reports the text empty, super.setText is not called, so the
        // previous text stays on screen.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        int len = text.length();
        StringBuffer sb = new StringBuffer();
        // For example, "abc" becomes "a\nb\nc"; the text is rebuilt from toString, so any spans on
        // the input are dropped.
        for (int i = 0; i < len; i++) {
            CharSequence cur = text.toString().subSequence(i, i + 1);
            if (i != (len - 1)) {
                cur = cur + "\n";
            }
            sb.append(cur);
        }
        super.setText(sb, type);
    }
}
