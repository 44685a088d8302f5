package com.melrovel.library.ui.widget.layout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melrovel.library.R;

/**
 * 文件简述： 默认的自定义加载更多（浅灰底）
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
