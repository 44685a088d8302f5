/*
 * Works like GridItemDecoration, with column-based left and right insets that keep the edges and
 * the gaps between columns equal, plus a top gap. The difference is that the item at adapter
 * position 0 gets no left, right or top inset. The factory uses 10dp for both the top gap and the
 * side spacing.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

public class GridItemMallPageDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int leftRightSpace;


    public GridItemMallPageDecoration(int mSpace, int leftRightSpace) {
        this.mSpace = mSpace;
        this.leftRightSpace = leftRightSpace;
    }


    /**
     * 获取添加左右
     */
    public static GridItemMallPageDecoration getItemDPDecoration() {
        int itemSpace = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), 10);
        int space = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), 10);
        return new GridItemMallPageDecoration(itemSpace, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        // Only adapter position 0 skips the insets; every other item, including the rest of the
        // first row, is spaced normally.
        if (itemPosition == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
        } else {
            // With spanCount 3 and leftRightSpace 30: column 0 gets left 30 and right 10, column 1
            // gets 20 and 20, and column 2 gets 10 and 30. Each inner gap is 10+20=30, the same as
            // the edges.
            outRect.left = (int) ((spanCount - params.getSpanIndex()) / (float) spanCount * leftRightSpace);
            outRect.right = (int) ((spanCount + 1) * leftRightSpace / (float) spanCount - outRect.left);
            outRect.top = mSpace;
        }

    }
}
