package com.melrotra.meiyi.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.App;

/**
 * Two-column staggered grid spacing: space dp above every item and around the columns, so the
 * gap between the columns equals the outer margins. Full-span items get no offsets.
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public StaggeredItemDecoration(int spaceDp) {
        space = ScreenSizeUtils.dp2px(App.getInstance().getApplicationContext(), spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setStaggeredOffsets(outRect, view, space);
    }

    static void setStaggeredOffsets(Rect outRect, View view, int space) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) return;
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) return;
        // Column 0 gets the full space on the left, column 1 on the right; each gives half inside.
        boolean left = params.getSpanIndex() == 0;
        outRect.left = left ? space : space / 2;
        outRect.right = left ? space / 2 : space;
        outRect.top = space;
    }
}
