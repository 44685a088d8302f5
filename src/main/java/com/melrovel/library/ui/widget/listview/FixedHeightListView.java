package com.melrovel.library.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose height is fixed from its rows: it shows at most a given number of rows and
 * scrolls through the rest.
 */
public class FixedHeightListView extends ListView {

    public FixedHeightListView(Context context) {
        super(context);
    }

    public FixedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the height to that of the first maxItemCount rows (all rows when maxItemCount is 0 or
     * less), dividers and padding included. Call it after the adapter holds its data.
     */
    public void setListViewHeightBasedOnChildren(int maxItemCount) {
        ListAdapter adapter = getAdapter();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (adapter == null || params == null) {
            return;
        }
        int count = maxItemCount > 0 ? Math.min(maxItemCount, adapter.getCount()) : adapter.getCount();
        int height = getPaddingTop() + getPaddingBottom() + getDividerHeight() * Math.max(count - 1, 0);
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, this);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural size.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        params.height = height;
        setLayoutParams(params);
    }
}
