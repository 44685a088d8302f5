/*
 * Sets a GridView's layout params so that all its items fit, by building and measuring every
 * adapter view. calGridViewSumWH sets both height and width from the measured item sizes and cuts
 * the column count when there are fewer items than columns. calGridViewWidth sets only the width,
 * from the grid's column width plus horizontal spacing. Both return without changes when the grid
 * has no adapter.
 */
package com.melrovel.library.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ListGridViewToolsUtils {
    /**
     * 计算gridview需要显示的高度跟宽度
     * 并设置给gridview
     */
    public static void calGridViewSumWH(int columnsNumb, GridView gridView) {

        ListAdapter lstAdapter = gridView.getAdapter();
        if (lstAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int itemWidth = 0;
        // columnsNumb must be positive because it is the modulus. Each completed row adds one item
        // height, taken from that row's last item. For 5 items in 2 columns, i=1 and i=3 close
        // rows and i=4 adds the partial third row. measure(0,0) is an UNSPECIFIED measure, so
        // items report their natural size.
        for (int i = 0, len = lstAdapter.getCount(); i < len; i++) {//listAdapter.getCount()返回数据项的数目
            View listItem = lstAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            itemWidth = listItem.getMeasuredWidth();
            if ((i + 1) % columnsNumb == 0) { //每行最后一项时累加一行的高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    totalHeight += listItem.getMeasuredHeight() + gridView.getVerticalSpacing();
                } else {
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            // The partial last row adds its height without vertical spacing, while completed rows
            // include it.
            if (i + 1 == len && (i + 1) % columnsNumb != 0) {   //最后一行未排满时补上该行的高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // getVerticalSpacing is only used from JELLY_BEAN on; on older versions a fixed 20 is
        // added once instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            totalHeight += 20;
        }

        //适配个数不够,item数量小于列数
        if (lstAdapter.getCount() < columnsNumb) {
            gridView.setNumColumns(lstAdapter.getCount());
        }

        //获取GridView的布局参数
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        // itemWidth holds the last item's measured width. Width is that times the smaller of
        // columns and items, so 2 items in 4 columns give 2 item widths, with no horizontal
        // spacing.
        params.width = itemWidth * Math.min(columnsNumb, lstAdapter.getCount());
        //设置GridView的布局参数
        gridView.setLayoutParams(params);
    }

    /**
     * 计算gridview需要显示的宽度
     */
    public static void calGridViewWidth(int columnsNumb, GridView gridView) {
        //获取网格适配器
        ListAdapter listAdapter = gridView.getAdapter();
        //如果适配器为null，直接返回
        if (listAdapter == null) {
            return;
        }
        //获取网格列宽
        int columnWidth = gridView.getColumnWidth();
        //获取网格条目数
        int count = listAdapter.getCount();

        //以列宽为标准测量每个条目
        for (int i = 0; i < count; i++) {
            // Each item is measured at exactly the column width; the result is not read for the
            // width below.
            View item = listAdapter.getView(i, null, gridView);
            //测量条目的尺寸
            item.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY), 0);
        }

        //获取GrideView的布局参数
        ViewGroup.LayoutParams prms = gridView.getLayoutParams();
        //设置GrideView的宽度是Item列数*条目宽度
        int width = (listAdapter.getCount() >= columnsNumb)
                ? columnWidth * (columnsNumb) : columnWidth * listAdapter.getCount();
        //计算列间距的总宽度
        int horizontalSpace = (listAdapter.getCount() >= columnsNumb)
                ? gridView.getHorizontalSpacing() * (columnsNumb - 1) : gridView.getHorizontalSpacing() * (listAdapter.getCount() - 1);
        // For example, a column width of 100, spacing 10 and 3 columns give 300 + 20 = 320 for 5
        // items, and 200 + 10 = 210 for 2 items.
        prms.width = width + horizontalSpace;
        gridView.setLayoutParams(prms);
    }
}
