/*
 * A plain AppCompatImageView subclass whose three constructors only pass their arguments to the
 * matching super constructors, adding no behavior of its own.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MImageView extends AppCompatImageView {


    public MImageView(Context context) {
        super(context);
    }


    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
