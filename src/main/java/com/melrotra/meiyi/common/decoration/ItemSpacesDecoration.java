/*
 * Applies one configurable set of item insets in a RecyclerView. Four flags pick which sides get
 * spacing, and items at or below limitPosition get none on any side. Instances come only from the
 * static factories, which convert dp to pixels and fill the private constructor. Top and bottom
 * use space, while left and right use leftRightSpace. getItemOffsets applies the flags and the
 * limit to each child's layout position.
 */
package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

public class ItemSpacesDecoration extends RecyclerView.ItemDecoration {
    private boolean hasTopSpace = false;
    private boolean hasBottomSpace = false;
    private boolean hasLeftSpace = false;
    private boolean hasRightSpace = false;
    private int space;
    private int leftRightSpace;
    /**
     * -1 excludes no item, because every laid-out position is above it.
     */
    private int limitPosition = -1;
    private int limitSpace;

    private ItemSpacesDecoration(int space, int leftRightSpace, int limitPosition
            , boolean hasTopSpace, boolean hasBottomSpace, boolean hasLeftSpace, boolean hasRightSpace) {
        this.space = space;
        this.leftRightSpace = leftRightSpace;
        this.limitPosition = limitPosition;
        this.hasTopSpace = hasTopSpace;
        this.hasBottomSpace = hasBottomSpace;
        this.hasLeftSpace = hasLeftSpace;
        this.hasRightSpace = hasRightSpace;
    }

    /**
     * 获取上下左右所有距离设置
     *
     * @param itemSpaceDp 上下距离
     */
    public static ItemSpacesDecoration getItemAllDPDecoration(int itemSpaceDp) {
        int itemSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                itemSpaceDp);
        return new ItemSpacesDecoration(itemSpace, 0, -1, true, true
                , true, true);
    }

    /**
     * 获取添加上方距离
     *
     * @param itemSpaceDp  上方距离
     * @param limitPosition 位于哪个位置
     */
    public static ItemSpacesDecoration getItemTopLimitDPDecoration(int itemSpaceDp, int limitPosition) {
        int itemSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                itemSpaceDp);
        // Items at positions up to limitPosition get no top space. For example, 0 skips only the
        // first item.
        return new ItemSpacesDecoration(itemSpace, 0, limitPosition, true, false
                , false, false);
    }

    /**
     * 获取添加上方距离
     *
     * @param itemSpaceDp 上方距离
     */
    public static ItemSpacesDecoration getItemTopDPDecoration(int itemSpaceDp) {
        // limitPosition is -1, so every item, the first one included, gets the top gap.
        int itemSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                itemSpaceDp);
        return new ItemSpacesDecoration(itemSpace, 0, -1, true, false
                , false, false);
    }

    /**
     * 获取添加左右
     *
     * @param itemLeftRightDp 左右间距
     */
    public static ItemSpacesDecoration getItemLRDPDecoration(int itemLeftRightDp) {
        int itemLeftRightSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                itemLeftRightDp);
        // The same pixel value fills both size slots, but only the left and right flags are on, so
        // each item is indented by it on both sides and gets nothing above or below.
        return new ItemSpacesDecoration(itemLeftRightSpace, itemLeftRightSpace, -1, false, false
                , true, true);
    }

    /**
     * 获取添加全部(左右上方距离)
     *
     * @param itemTopDp   上方距离
     * @param leftRightDp 左右间距
     */
    public static ItemSpacesDecoration getItemLTRDPDecoration(int itemTopDp, int leftRightDp) {
        // Passes -1 as the limit, so no item is excluded.
        return getItemLTRDPDecoration(itemTopDp, leftRightDp, -1);
    }

    /**
     * 获取添加全部(左右上方距离)
     *
     * @param itemTopDp    上方距离
     * @param leftRightDp  左右间距
     * @param limitPosition 位于哪个位置
     */
    public static ItemSpacesDecoration getItemLTRDPDecoration(int itemTopDp, int leftRightDp, int limitPosition) {
        int topSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                itemTopDp);
        int leftRightSpace = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                leftRightDp);
        // With limitPosition 1, itemTopDp 8 and leftRightDp 12, items 0 and 1 get no insets at
        // all. From item 2 on, each item gets 8dp above and 12dp on each side.
        return new ItemSpacesDecoration(topSpace, leftRightSpace, limitPosition, true, false
                , true, true);
    }

    /**
     * 获取左侧距离设置
     *
     * @param leftDp        距离
     * @param limitPosition 位置大于该值的条目才设置左侧距离
     */
    public static ItemSpacesDecoration getItemLeftLimitPosDPDecoration(int leftDp, int limitPosition) {
        int space = ScreenSizeUtils.dp2px(App
                        .getInstance().getApplicationContext(),
                leftDp);
        // Only the left flag is on, and the left side reads the second slot, which holds the same
        // value. With limitPosition 0, the first item stays flush and every later item is
        // indented.
        return new ItemSpacesDecoration(space, space, limitPosition, false, false
                , true, false);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout position is used, so the limit is compared with where the child sits in the
        // current layout.
        int position = parent.getChildLayoutPosition(view);
        // 仅对位置大于limitPosition的条目设置间距
        outRect.top = !hasTopSpace ? 0 : position > limitPosition ? space : 0;
        // Each side checks its own flag first, so a side that is switched off stays 0 whatever the
        // position is.
        outRect.bottom = !hasBottomSpace ? 0 : position > limitPosition ? space : 0;
        outRect.left = !hasLeftSpace ? 0 : position > limitPosition ? leftRightSpace : 0;
        outRect.right = !hasRightSpace ? 0 : position > limitPosition ? leftRightSpace : 0;

    }
}
