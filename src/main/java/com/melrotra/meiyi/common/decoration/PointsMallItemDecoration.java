/*
 * Spaces the points mall's two-column staggered grid by converting the dp gap to pixels once and
 * handing each item to StaggeredItemDecoration's shared offset rule.
 */
package com.melrotra.meiyi.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 积分商城两列瀑布流间距, the same split as StaggeredItemDecoration.
 */
public class PointsMallItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public PointsMallItemDecoration(Context context, int spaceDp) {
        // Converted once here, so every layout pass reuses the pixel value instead of converting
        // again.
        space = ScreenSizeUtils.dp2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredItemDecoration.setStaggeredOffsets(outRect, view, space);
    }
}
