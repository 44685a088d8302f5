/*
 * Shows a product's introduction as HTML in a WebViewLayout: onInitData adds the web view,
 * setWebData wraps the caller's body fragment in a full page and loads it, and onDestroy tears the
 * web view down. setWebData does nothing until onInitView has found the layout.
 */
package com.melrotra.meiyi.ui.fragment.product;

import android.view.View;
import android.widget.FrameLayout;

import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.webview.WebViewLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * 功能描述: 产品详情-产品介绍
 */
public class ProductIntroduceFragment extends BaseLazyFragment{
    private WebViewLayout web_product_introduce;

    public static ProductIntroduceFragment newInstance() {
        return new ProductIntroduceFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_product_introduce;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onInitView(View view) {
        web_product_introduce = (WebViewLayout) findViewById(R.id.web_product_introduce);
    }

    @Override
    protected void onInitData() {
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the page takes the full
        // width and grows with its content.
        web_product_introduce.addWebView(false, new FrameLayout.LayoutParams(-1, -2));
    }

    /**
     * 填充Web数据
     */
    public void setWebData(String data) {
        if (web_product_introduce == null) {
            return;
        }
        String body = StringUtils.getNoNullString(data);
        // The viewport meta turns off zoom, and the CSS caps paragraphs and images at 100% width,
        // so wide content in the body wraps or scales down instead of overflowing sideways.
        String html = "<!DOCTYPE html><html><head>" +
                " <meta charset=\"UTF-8\" > " +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> " +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> " +
                "<style>p { max-width: 100%; word-break:break-all !important; } " +
                "img { max-width: 100% !important;height: auto !important;}</style>" +
                "</head><body style='margin:0;padding:0 10px;'>" +
                body +
                "</body></html>";
        web_product_introduce.loadHtml("https://link-i.example", html);
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void onInitListener() {

    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy, and only if onInitView ran.
        if (web_product_introduce != null) {
            web_product_introduce.destroyWebView();
        }
        super.onDestroy();
    }
}
