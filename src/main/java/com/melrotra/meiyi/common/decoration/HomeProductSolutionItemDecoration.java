/*
 * Adds horizontal spacing to a row of items. Every item gets the space on its right, and only
 * layout position 0 also gets it on the left, so each gap between neighbours is one space wide.
 * The factory converts the dp value to pixels.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

public class HomeProductSolutionItemDecoration extends RecyclerView.ItemDecoration {
    /*
     * slop space between items
     * */
    private int space;


    public HomeProductSolutionItemDecoration(int space) {
        this.space = space;
    }

    /**
     * 获取添加左右
     */
    public static HomeProductSolutionItemDecoration getItemDecoration(int itemSpace) {
        int space = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), itemSpace);
        return new HomeProductSolutionItemDecoration(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 8, the row reads 8, item, 8, item, 8: the edges and the gaps between items
        // match.
        outRect.left = parent.getChildLayoutPosition(view) > 0 ? 0 : space;
        outRect.right = space;
    }
}
