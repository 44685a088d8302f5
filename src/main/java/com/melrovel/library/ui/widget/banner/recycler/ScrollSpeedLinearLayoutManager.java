/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a scroller moving at a fixed rate per
 * pixel and stopping with the target item centred in the RecyclerView. The banner sets it to
 * horizontal and its auto-play task relies on it to page.
 */
package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    public ScrollSpeedLinearLayoutManager(Context context) {
        // Defaults to vertical; callers such as the banner switch the orientation afterwards.
        super(context, RecyclerView.VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A fresh scroller is built for every call, as smooth scrollers cannot be reused.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the enclosing manager, which knows the orientation and layout
            // order.
            return ScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Fixed at 0.2 ms per pixel whatever the screen density, so 1000 px takes about 200 ms.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 返回滑动一个pixel需要多少毫秒
            return 0.2f;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // 居中对齐
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
