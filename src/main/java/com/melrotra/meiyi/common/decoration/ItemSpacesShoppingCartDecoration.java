/*
 * Gives every shopping-cart list item the same top gap and no left or right inset. The single
 * factory passes 5 and 10 through ScreenSizeUtils.sp2Px for the stored sizes, and only the first
 * of them is applied.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

/**
 * 购物车列表布局的分割线
 */
public class ItemSpacesShoppingCartDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int leftRightSpace;

    private ItemSpacesShoppingCartDecoration(int space, int leftRightSpace) {
        this.space = space;
        this.leftRightSpace = leftRightSpace;
    }

    public static ItemSpacesShoppingCartDecoration getItemDecoration() {
        return new ItemSpacesShoppingCartDecoration(ScreenSizeUtils.sp2Px(App.getInstance().getApplicationContext(), 5),
                ScreenSizeUtils.sp2Px(App.getInstance().getApplicationContext(), 10));
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);

        // The bottom is not set, so it stays at the 0 that RecyclerView starts with, and
        // consecutive items are separated by the top gap alone.
        outRect.top = space;
        outRect.left = 0;
        outRect.right = 0;
    }
}
