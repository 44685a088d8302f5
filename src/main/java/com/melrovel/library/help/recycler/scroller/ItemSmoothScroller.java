/*
 * Smooth scroller that ends a scroll on either axis with the target item's start edge aligned to
 * the RecyclerView's start edge.
 */
package com.melrovel.library.help.recycler.scroller;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class ItemSmoothScroller extends LinearSmoothScroller {

    public ItemSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
