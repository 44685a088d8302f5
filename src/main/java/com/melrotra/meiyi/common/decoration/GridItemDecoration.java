/*
 * Spaces the items of a RecyclerView laid out by a GridLayoutManager. Each item gets a fixed top
 * gap, and its left and right insets are derived from its column so that the outer margins and the
 * gaps between columns come out equal. The factory converts both dp values to pixels first.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int leftRightSpace;


    public GridItemDecoration(int mSpace, int leftRightSpace) {
        this.mSpace = mSpace;
        this.leftRightSpace = leftRightSpace;
    }


    /**
     * 获取添加左右
     *
     * @param itemSpace      上方间距
     * @param leftRightSpace 左右间距
     */
    public static GridItemDecoration getItemDPDecoration(int itemSpace, int leftRightSpace) {
        itemSpace = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), itemSpace);
        leftRightSpace = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), leftRightSpace);
        return new GridItemDecoration(itemSpace, leftRightSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts require a GridLayoutManager and its LayoutParams; any other layout manager
        // would make this throw.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        // With spanCount 2 and leftRightSpace 30: column 0 gets left 30 and right 45-30=15, and
        // column 1 gets left 15 and right 30. Both edges are 30 and the middle gap is 15+15=30,
        // while every item loses the same 45 in total.
        outRect.left = (int) ((spanCount - params.getSpanIndex()) / (float) spanCount * leftRightSpace);
        outRect.right = (int) ((spanCount + 1) * leftRightSpace / (float) spanCount - outRect.left);
        outRect.top = mSpace;
        outRect.bottom = 0;

    }
}
