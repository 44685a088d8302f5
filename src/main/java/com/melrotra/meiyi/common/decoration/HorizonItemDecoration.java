/*
 * Sets the left and right insets for items in a horizontal RecyclerView. The right inset is always
 * space. The left inset is limitSpace for layout positions up to and including limitPosition, and
 * space after that. The factory converts both dp values to pixels.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

public class HorizonItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int limitPosition;
    private int limitSpace;

    public HorizonItemDecoration(int limitPosition, int space, int limitSpace) {
        this.limitPosition = limitPosition;
        this.space = space;
        this.limitSpace = limitSpace;
    }

    /**
     * 获取水平布局指定left头尾距离设置
     *
     * @param limitPosition 位置不大于该值的条目左侧使用limitSpaceDp
     * @param spaceDp       其余条目左侧及所有条目右侧的距离
     * @param limitSpaceDp  限制位置内条目左侧的距离
     */
    public static HorizonItemDecoration getItemLeftLimitPosDPDecoration(int limitPosition, int spaceDp, int limitSpaceDp) {
        int space = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                spaceDp);
        int limitSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                limitSpaceDp);
        return new HorizonItemDecoration(limitPosition, space, limitSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With limitPosition 0, space 5 and limitSpace 15, item 0 starts 15 from the edge, and
        // items 0 and 1 are 5+5=10 apart. A limitPosition of -1 gives every item space on the
        // left.
        outRect.left = parent.getChildLayoutPosition(view) > limitPosition ? space : limitSpace;
        outRect.right = space;
    }
}
