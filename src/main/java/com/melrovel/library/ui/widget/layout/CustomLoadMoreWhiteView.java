package com.melrovel.library.ui.widget.layout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melrovel.library.R;

/**
 * 文件简述： 白色的自定义加载更多
 */
public class CustomLoadMoreWhiteView extends LoadMoreView {

    /**
     * 布局id
     *
     * @return 布局
     */
    @Override
    public int getLayoutId() {
        // This layout must contain the three views whose ids are returned below.
        return R.layout.layout_load_more_white_view;
    }

    /**
     * 加载中View
     *
     * @return ID
     */
    @Override
    protected int getLoadingViewId() {
        // The ids come from R.id. LoadMoreView switches the visibility of these views inside
        // getLayoutId's layout.
        return R.id.load_more_loading_view;
    }

    /**
     * 加载失败View
     *
     * @return ID
     */
    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    /**
     * 加载结束View
     *
     * @return ID
     */
    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
