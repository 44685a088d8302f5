/*
 * Builds RecyclerView layout managers of three kinds: staggered, linear and grid, each in a fixed
 * orientation. Some grid managers also get a SpanSizeLookup that decides how many columns each
 * position takes. The page-specific grid methods fix their own column count and read each
 * position's view type from the adapter passed in. That adapter must therefore be the one set on
 * the same RecyclerView, or the spans will not match the items shown. Each method builds a new
 * manager on every call and keeps no state.
 */
package com.melrotra.meiyi.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;
import com.melrotra.meiyi.entity.service.ServiceInfo;

public class RecyclerUtils {


    /**
     * StaggeredGridLayout
     */
    public static StaggeredGridLayoutManager getStaggeredGridLayoutManager(int spanCount) {
        //1.构建瀑布流布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

        //2.不处理item间隙
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Items are not moved to close gaps that open between columns of uneven height.
        return layoutManager;
    }

    /**
     * 水平线性布局
     */
    public static LinearLayoutManager getHorizontalLinearLayout(Context context) {
        // A LinearLayoutManager built from a context alone is vertical, so the orientation has to
        // be set afterwards for sideways scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //水平滑动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * 垂直线性布局
     */
    public static LinearLayoutManager getVerticalLinearLayout(Context context) {
        // Built the same way as the horizontal version; only the orientation differs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //垂直滑动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }



    /**
     * 混合网格布局
     *
     */
    public static GridLayoutManager getMultiGridLayout(Context context, int spanCount, int limitCount) {
        // spanCount must be at least 1, since GridLayoutManager rejects smaller counts.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        /*网格布局管理器自带的一个可以带布局管理器的适配器*/
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            // Positions 0 through limitCount take one span each, and every later position fills
            // the row. With spanCount 4 and limitCount 3, positions 0 to 3 share the first row
            // and position 4 onward get a row each, so limitCount + 1 items are single-span.
            @Override
            public int getSpanSize(int position) {
                // 这里可以根据不同状态做出相应的改变
                return position > limitCount ? spanCount : 1;
            }
        };
        //将适配器设置给布局管理器
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }

    /**
     * 设置网格布局管理器
     *
     * @param spanCount item所占的空间个数
     */
    public static GridLayoutManager geGridLayout(Context context, int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // Every position takes the full spanCount, so each item gets a row of its own and the grid
        // lays out as one column whatever spanCount is. With spanCount 3, positions 0, 1 and 2
        // land on three separate rows.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 这里可以根据不同状态做出相应的改变
                return spanCount;
            }
        };
        //将适配器设置给布局管理器
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }


    /**
     * 垂直设置网格布局管理器
     *
     * @param spanCount 每个item所占的空间个数
     */
    public static GridLayoutManager getVerticalGridLayout(Context context, int spanCount) {
        // Delegates with vertical orientation and keeps the default lookup, so every item takes
        // one span and spanCount items share a row.
        return getGridLayout(context, spanCount, LinearLayoutManager.VERTICAL);
    }


    /**
     * No SpanSizeLookup is set, so the manager's default gives each item one span. The orientation
     * value is passed straight through to the manager.
     */
    public static GridLayoutManager getGridLayout(Context context, int spanCount, int orientation) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(orientation);
        return gridLayoutManager;
    }


    /**
     * 商城Fragment用的RecycleView
     */
    public static GridLayoutManager getMallPageGridLayout(Context context, BaseMultiItemQuickRCVAdapter adapter) {
        // Six columns let the branches below split a row evenly into one, two or three items.
        int spanCount = 6;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        /*网格布局管理器自带的一个可以带布局管理器的适配器*/
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size;
                // Each branch calls getItemViewType again for the same position, and the type
                // alone decides the width.
                if (adapter.getItemViewType(position) == MallGoodsInfo.ITEM_TYPE_TITLE) {
                    size = spanCount;
                } else if (adapter.getItemViewType(position) == MallGoodsInfo.ITEM_TYPE_BEST_DISCOUNT) {
                    // 6 / 3 = 2 spans, so three best-discount items fill one row.
                    size = spanCount / 3;
                } else if (adapter.getItemViewType(position) == MallGoodsInfo.ITEM_TYPE_GROUP_BUY
                        || adapter.getItemViewType(position) == MallGoodsInfo.ITEM_TYPE_GOODS) {
                    // 6 / 2 = 3 spans, so group-buy and goods items sit two per row. An adjacent
                    // group-buy and goods item can share a row.
                    size = spanCount / 2;
                } else {
                    // Titles and any view type not listed above take the whole row.
                    size = spanCount;
                }
                return size;
            }
        };
        //将适配器设置给布局管理器
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }



    public static GridLayoutManager getServicePageGridLayout(Context context, BaseMultiItemQuickRCVAdapter adapter) {
        int spanCount = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        /*网格布局管理器自带的一个可以带布局管理器的适配器*/
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size;
                // Titles fill all four columns; every other view type takes one, so four such
                // items share a row.
                if (adapter.getItemViewType(position) == ServiceInfo.ITEM_TYPE_TITLE) {
                    size = spanCount;
                }  else {
                    size = 1;
                }
                return size;
            }
        };
        //将适配器设置给布局管理器
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }



    public static GridLayoutManager getGoodsCategoryGridLayout(Context context, BaseMultiItemQuickRCVAdapter adapter) {
        int spanCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        /*网格布局管理器自带的一个可以带布局管理器的适配器*/
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size;
                // View type 1 fills all three columns; every other type takes one, so three such
                // items share a row.
                if (adapter.getItemViewType(position) == 1) {
                    size = spanCount;
                }  else {
                    size = 1;
                }
                return size;
            }
        };
        //将适配器设置给布局管理器
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }

}
