/*
 * Adds no behaviour to RecyclerView. Having the one-, two- and three-argument constructors lets it
 * be built in code and inflated from layout XML, which uses the two-argument form.
 */
package com.melrovel.library.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain RecyclerView subclass. Each constructor only forwards to its superclass.
 */
public class MRecyclerView extends RecyclerView {

    public MRecyclerView(Context context) {
        super(context);
    }

    public MRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
