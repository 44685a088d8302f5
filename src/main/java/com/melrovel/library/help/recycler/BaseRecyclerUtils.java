package com.melrovel.library.help.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Static factories for RecyclerView layout managers; each call returns a new, unshared instance.
 */
public class BaseRecyclerUtils {
    /**
     * 水平布局
     * @param context
     * @return
     */
    public static LinearLayoutManager getHorizontalLinearLayout(Context context){
        LinearLayoutManager layoutManager =  new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * 网格布局 竖向
     * @param context
     * @param spanCount
     * @param limitCount
     * @return
     */

    public static GridLayoutManager getMultiGridLayout(Context context, int spanCount, final int limitCount){
        final GridLayoutManager layoutManager =  new GridLayoutManager(context,spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 through limitCount take one cell each; every later position fills a
                // whole row. With spanCount 4 and limitCount 3, items 0-3 share the first row and
                // item 4 onward gets a row each.
                if (position > limitCount){
                    return spanCount;
                }
                return 1;
            }
        });
        return layoutManager;
    }

    /**
     * 网格布局 垂直格式
     *
     * @param context
     * @param spanCount
     * @return
     */

    public static GridLayoutManager getVerticalGridLayout(Context context, int spanCount) {
        return getGridLayout(context, spanCount, GridLayoutManager.VERTICAL);
    }

    /**
     * orientation should be GridLayoutManager.VERTICAL or HORIZONTAL; the vertical helper passes
     * VERTICAL here.
     */
    public static GridLayoutManager getGridLayout(Context context,int spanCount,int orientation) {

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setOrientation(orientation);
        return layoutManager;
    }
}
