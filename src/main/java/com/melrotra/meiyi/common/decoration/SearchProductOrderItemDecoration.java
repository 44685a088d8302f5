/*
 * Separates orders in the order search list by giving each view of type 1 a top gap and all other
 * views none; instances come only from getItemDecoration, since the constructor is private.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

/**
 * 订单查询分割线: 10dp above each order's first row (view type 1), so orders stand apart.
 */
public class SearchProductOrderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Computed at construction through App.getInstance(), so App.onCreate must already have run
     * and set the instance.
     */
    private final int space = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), 10);

    private SearchProductOrderItemDecoration() {
    }

    public static SearchProductOrderItemDecoration getItemDecoration() {
        return new SearchProductOrderItemDecoration();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION, and a list without an adapter has no view
        // types, so both cases get no offset instead of a crash.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        outRect.top = adapter != null && position != RecyclerView.NO_POSITION
                && adapter.getItemViewType(position) == 1 ? space : 0;
    }
}
