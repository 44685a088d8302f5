/*
 * Shows a goods HTML description in a web view that is only added in onInitData. setGoodsInfo may
 * run before or after that, so both paths call showGoodsInfo and whichever comes last loads the
 * page.
 */
package com.melrotra.meiyi.ui.fragment.mall.goods;

import android.view.View;
import android.widget.FrameLayout;

import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.webview.WebViewLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * 商品详情-商品介绍: shows the goods' HTML description. The description may arrive before the
 * view exists, so it is kept and shown once the web view is added.
 */
public class GoodsIntroduceFragment extends BaseLazyFragment {
    private WebViewLayout web_goods_introduce;
    private String mGoodsInfo;

    public static GoodsIntroduceFragment newInstance() {
        return new GoodsIntroduceFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_goods_introduce;
    }

    @Override
    protected void onInitView(View view) {
        web_goods_introduce = findViewById(R.id.web_goods_introduce);
    }

    @Override
    protected void onInitData() {
        // The web view fills the parent width and wraps its content height, so the page grows to
        // the length of the HTML.
        web_goods_introduce.addWebView(false, new FrameLayout.LayoutParams(-1, -2));
        showGoodsInfo();
    }

    /**
     * 填充商品详情 HTML
     */
    public void setGoodsInfo(String goodsInfo) {
        // Each call replaces the kept HTML, so a later description overwrites the earlier one and
        // reloads the page once the view is ready.
        mGoodsInfo = goodsInfo;
        showGoodsInfo();
    }

    private void showGoodsInfo() {
        // Loading waits until both the view and the HTML exist; the other path's call completes
        // it.
        if (web_goods_introduce == null || mGoodsInfo == null) {
            return;
        }
        // Images and paragraphs are capped at the screen width.
        web_goods_introduce.loadHtml(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=0\">"
                + "<style>p{max-width:100%;word-break:break-all;} img{max-width:100% !important;height:auto !important;}</style>"
                + "</head><body style='margin:0;padding:0 10px;'>" + StringUtils.getNoNullString(mGoodsInfo) + "</body></html>");
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void onInitListener() {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onDestroy() {
        // The field stays null if the view was never created, so destroying is skipped then.
        if (web_goods_introduce != null) {
            web_goods_introduce.destroyWebView();
        }
        super.onDestroy();
    }
}
