/*
 * Insets every order list item by 10dp on the left and right, and adds a 10dp top gap only to
 * items whose adapter view type is 1. Both sizes are computed when each instance's fields are
 * initialised, which reads App's application context, so the App instance must exist before
 * getItemDecoration is called.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

/**
 * 我的订单分割线
 */

public class MyOrderItemDecoration extends RecyclerView.ItemDecoration {
    private int space = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), 10);
    private int leftRightSpace = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), 10);

    private MyOrderItemDecoration() {
    }

    public static MyOrderItemDecoration getItemDecoration() {
        return new MyOrderItemDecoration();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Without an adapter the top gap stays 0. The view type is looked up with the child's
        // layout position.
        if (parent.getAdapter() != null && parent.getAdapter().getItemViewType(position) == 1) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
        outRect.left = leftRightSpace;
        outRect.right = leftRightSpace;
    }
}
