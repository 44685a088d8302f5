/*
 * Keeps all of its parent's load-more behaviour and only swaps in another layout.
 */
package com.melrovel.library.ui.widget.layout;

import com.melrovel.library.R;

/**
 * 文件简述： 默认的自定义加载更多（浅灰底），与白色的同一组 View id
 */
public class CustomLoadMoreView extends CustomLoadMoreWhiteView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more_view;
    }
}
