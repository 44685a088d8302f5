/*
 * Spaces a two-column product grid whose item at adapter position 0 gets no left, right or top
 * inset. Every other item gets a 10dp top gap. The outer side of its column gets the full page
 * margin from the space_page_left_right dimension, and the inner side gets a quarter of it. The
 * factory reads both sizes from the application context.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;

public class GridItemHomeProductDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int leftRightSpace;


    public GridItemHomeProductDecoration(int mSpace, int leftRightSpace) {
        this.mSpace = mSpace;
        this.leftRightSpace = leftRightSpace;
    }


    /**
     * 获取添加左右
     */
    public static GridItemHomeProductDecoration getItemDPDecoration() {
        int itemSpace = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), 10);
        int space = App.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.space_page_left_right);
        return new GridItemHomeProductDecoration(itemSpace, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int itemPosition = parent.getChildAdapterPosition(view);
        // Adapter position 0 is laid out flush, with no top gap and no side margins.
        if (itemPosition == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
        } else {
            // Only span index 0 counts as the left column. With leftRightSpace 16, column 0 gets
            // 16 left and 4 right, and any other column gets 4 left and 16 right, so the gap
            // between two columns is 8.
            outRect.left = params.getSpanIndex() == 0 ? leftRightSpace : leftRightSpace / 4;
            outRect.right = params.getSpanIndex() == 0 ? leftRightSpace / 4 : leftRightSpace;
            outRect.top = mSpace;
        }

    }
}
