/*
 * Shows one news item inside one RecyclerView adapter: a WebView header with the article, optional
 * title/praise and comment-entry headers, and a paged comment list below. onInitData builds the
 * adapter with only the web header, then fetches the detail. setHtmlContent either loads an
 * official-account article as a URL and stops, or fills the extra headers, loads the wrapped HTML
 * body and requests comment page one. The loading dialog opened in getNewsInfo is closed by
 * whichever step ends that chain: an error, the official-account branch, or the comment refresh
 * callback. mPage and mNewsCommentListAdapter are package-visible so NewsCommentRefreshCallback
 * can update them.
 */
package com.melrotra.meiyi.ui.activity.news;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.OnWebViewLoadListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.webview.WebViewLayout;
import com.melrovel.library.utils.ArithmeticUtil;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.news.NewsCommentListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.common.help.ShareHelp;
import com.melrotra.meiyi.entity.news.NewsCommentJson;
import com.melrotra.meiyi.entity.news.NewsInfo;
import com.melrotra.meiyi.entity.news.NewsInfoJson;
import com.melrotra.meiyi.io.api.NewsApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseFloatButtonActivity;
import com.melrotra.meiyi.ui.widget.dialog.InputCommentDialog;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * <p>
 * 新闻详情
 * </p>
 */
public class NewsInfoActivity extends BaseFloatButtonActivity
        implements OnNavigationBarClickListener, OnSureCancelListener,
        OnWebViewLoadListener, BaseQuickAdapter.RequestLoadMoreListener, InputCommentDialog.OnInputCommentListener {

    private NavigationBarLayout nav_news_info;
    private ProgressBar progress_news_info_web;
    //WebView
    private WebViewLayout web_news_info;
    //头部控件
    private MTextView tv_news_info_title, tv_news_info_time, tv_news_info_count, tv_news_info_praise;
    //评论布局
    private MTextView tv_news_info_evaluate;
    //评论列表
    private MRecyclerView rcv_news_info;
    //页码
    int mPage = 1;
    //Adapter
    NewsCommentListAdapter mNewsCommentListAdapter;
    //新闻ID
    private String mNewsId;
    //分享：标题、图片；是否点赞；公众号文章地址
    private String mShareTitle, mShareImgUrl;
    /**
     * Holds whether the current user has praised this news. It is sent negated to the praise
     * request and flipped only when that request succeeds.
     */
    private boolean mCurrentIsPraise;
    /**
     * Non-empty only when the detail is flagged as an official-account article; onEditClick checks
     * it to choose the share path.
     */
    private String mShareOfficialAccountUrl;
    /**
     * Created on the first share click and reused after that.
     */
    private ShareHelp mShareHelp;

    /**
     * Hides the bar once progress reaches 100 and otherwise shows it with the current value, so a
     * later page load brings the bar back.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progress_news_info_web != null) {
            if (newProgress == 100) {
                progress_news_info_web.setVisibility(View.GONE);
            } else {
                if (progress_news_info_web.getVisibility() != View.VISIBLE) {
                    progress_news_info_web.setVisibility(View.VISIBLE);
                }
                progress_news_info_web.setProgress(newProgress);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_news_info;
    }

    @Override
    protected void onInitView() {
        nav_news_info = findViewById(R.id.nav_news_info);
        progress_news_info_web = findViewById(R.id.progress_news_info_web);
        rcv_news_info = findViewById(R.id.rcv_news_info);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The key must match the extra put by NewsListActivity. An empty value makes getNewsInfo
        // show the tips dialog instead of loading.
        mNewsId = getStringExtra("keyNewsId");
        //初始化Adapter
        initAdapter();
        getNewsInfo();
    }

    /**
     * Only the web header is added here; the top and comment headers are inserted around it later
     * in setHtmlContent, once the detail is known.
     */
    private void initAdapter() {
        //列表
        rcv_news_info.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_news_info.addItemDecoration(ItemSpacesDecoration.getItemTopDPDecoration(15));
        mNewsCommentListAdapter = new NewsCommentListAdapter(mContext, new ArrayList<>());
        mNewsCommentListAdapter.bindToRecyclerView(rcv_news_info);
        mNewsCommentListAdapter.setOnLoadMoreListener(this, rcv_news_info);
        //头部，与空布局同时显示
        mNewsCommentListAdapter.removeAllHeaderView();
        mNewsCommentListAdapter.setHeaderAndEmpty(true);
        mNewsCommentListAdapter.addHeaderView(getWebHeaderView());
    }

    /**
     * Each call inflates a fresh title/time/visits/praise header and stores its views in fields,
     * so setHtmlContent must call it before setting any of those texts. Clicks on the praise view
     * are handled by id in widgetClick.
     */
    private View getTopHeaderView() {
        View topHeader = getLayoutInflater().inflate(R.layout.header_news_info_top, (ViewGroup) rcv_news_info.getParent(), false);
        //新闻标题
        tv_news_info_title = topHeader.findViewById(R.id.tv_news_info_title);
        //日期
        tv_news_info_time = topHeader.findViewById(R.id.tv_news_info_time);
        //访问数
        tv_news_info_count = topHeader.findViewById(R.id.tv_news_info_count);
        //点赞
        tv_news_info_praise = topHeader.findViewById(R.id.tv_news_info_praise);
        tv_news_info_praise.setOnClickListener(this);
        return topHeader;
    }

    private View getWebHeaderView() {
        web_news_info = new WebViewLayout(mContext);
        // The WebView gets wrap-content height, so as a list header it takes the height of its
        // content.
        web_news_info.addWebView(false, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        web_news_info.setOnWebViewLoadListener(this);
        return web_news_info;
    }

    /**
     * Inflated only for non-official articles. Clicks on its comment entry are handled by id in
     * widgetClick.
     */
    private View getCommentHeaderView() {
        View commentHeader = getLayoutInflater().inflate(R.layout.header_news_info_comment, (ViewGroup) rcv_news_info.getParent(), false);
        tv_news_info_evaluate = commentHeader.findViewById(R.id.tv_news_info_evaluate);
        tv_news_info_evaluate.setOnClickListener(this);
        return commentHeader;
    }

    @Override
    protected void onInitListener() {
        nav_news_info.setOnNavigationBarClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // Both actions need a logged-in user; when isLogined reports false, the click simply
        // returns here.
        switch (v.getId()) {
            case R.id.tv_news_info_evaluate:
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }
                InputCommentDialog.newInstance(mNewsId).show(getSupportFragmentManager(), "input_dialog");
                break;
            case R.id.tv_news_info_praise:
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }
                doPraiseOrCancel();
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        if (mShareHelp == null) {
            mShareHelp = new ShareHelp(this);
        }
        // Builds a mini-program path. With no official-account URL it is news-info?newsId=<id>,
        // otherwise html-view?url=<encoded URL>, and &title=<encoded title> is appended in both
        // cases. Example: id 42 and title "A B" give
        // /pages/news/news-info/news-info?newsId=42&title=A%20B.
        StringBuilder sceneStr = new StringBuilder(StringUtils.isEmpty(mShareOfficialAccountUrl) ?
                "/pages/news/news-info/news-info" : "/pages/common/html-view/html-view")
                .append(StringUtils.isEmpty(mShareOfficialAccountUrl) ? "?newsId=" : "?url=")
                .append(StringUtils.isEmpty(mShareOfficialAccountUrl) ?
                        StringUtils.getNoNullString(mNewsId) : Uri.encode(mShareOfficialAccountUrl))
                .append("&title=").append(Uri.encode(StringUtils.getNoNullString(mShareTitle)));
        mShareHelp.wxShareToMiniProgramFriends(sceneStr.toString(), mShareTitle, mShareImgUrl);
    }

    //region Dialog的响应事件
    @Override
    public void onSure(int i, String s) {
        // Either button of a sure/cancel dialog closes the screen; the tips dialog for a missing
        // ID is built without a cancel button.
        finish();
    }

    @Override
    public void onCancel(int i, String s) {
        finish();
    }
    //endregion

    @Override
    public void onInputCommentClick(String content) {
        // After a comment is posted the comment list is reloaded from page 1.
        getComments();
    }

    /**
     * 获取新闻详情
     */
    private void getNewsInfo() {
        // Without an ID no request is made and the loading dialog never opens; answering the tips
        // dialog ends the activity through onSure or onCancel.
        if (StringUtils.isEmpty(mNewsId)) {
            MaterialDialog.newInstance(new DialogParams().setShowCancel(false)
                    .setContent(getString(R.string.text_exception_id)))
                    .show(getSupportFragmentManager(), "tips_dialog");
            return;
        }
        showLoadingDialog();
        NewsApiIO.getInstance().getNewsInfo(mNewsId, new APIRequestCallback<NewsInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NewsInfoJson entity) {
                setHtmlContent(entity.getData());
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                dismissDialog();
                ToastUtils.showShort(result._2);
            }

            // Nothing is dismissed here because on success the dialog must stay up until the
            // comment list has loaded.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 设置表头内容
     *
     * @param newsInfo 详情数据
     */
    private void setHtmlContent(NewsInfo newsInfo) {
        // Share data is stored before the branch, so onEditClick has a title and image for both
        // kinds of article.
        mShareImgUrl = newsInfo.getMainPicture();
        mShareTitle = newsInfo.getTitle();
        // Praise counts as set only when the flag is exactly "1"; null or any other value reads as
        // not praised.
        mCurrentIsPraise = "1".equals(newsInfo.getIsKudos());
        // Official-account articles load their detailed field as a URL with no extra headers or
        // comments, so the header text views stay null and getComments is never called.
        if ("1".equals(newsInfo.getOfficialAccount())) {
            //官方公众号文章
            dismissDialog();
            mShareOfficialAccountUrl = StringUtils.getNoNullString(newsInfo.getDetailed());
            web_news_info.loadUrl(mShareOfficialAccountUrl);
            return;
        }
        // Inserting the top header at 0 shifts the web header to 1, so the comment header at 2
        // lands after the article: title block, article, comment entry.
        mNewsCommentListAdapter.addHeaderView(getTopHeaderView(), 0);
        mNewsCommentListAdapter.addHeaderView(getCommentHeaderView(), 2);
        //标题
        tv_news_info_title.setText(newsInfo.getTitle());
        //点赞数
        setPraiseStatus(newsInfo.getKudosQty());
        //日期
        tv_news_info_time.setText(newsInfo.getCreateTime());
        //访问数
        tv_news_info_count.setText(new StringBuilder(getString(R.string.text_visit_times_colon))
                .append(StringUtils.getNullEmptyConvertZero(newsInfo.getBrowseQty())));
        //富文本
        String detailed = StringUtils.getNoNullString(newsInfo.getDetailed());
        // The body is wrapped in a full page whose viewport and styles cap paragraph and image
        // width at 100% to fit the screen width.
        String htmlData = "<!DOCTYPE html><html><head> <meta charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> "
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> "
                + "<style>p { max-width: 100%; word-break:break-all !important; } img { max-width: 100% !important;height: auto !important;}</style></head><body style='margin:0;padding:0 10px;'>"
                + detailed + "</body></html>";
        web_news_info.loadHtml("https://www.company.example", htmlData);
        // Comments are requested only after the headers exist, and their callback closes the
        // loading dialog.
        getComments();
    }

    /**
     * 设置点赞状态
     *
     * @param praiseCount 点赞总数
     */
    private void setPraiseStatus(String praiseCount) {
        // The icon is picked from mCurrentIsPraise, so callers update that field first; the text
        // set here is what doPraiseOrCancel later parses back into a number.
        tv_news_info_praise.setText(StringUtils.getNullEmptyConvertZero(praiseCount));
        tv_news_info_praise.setCompoundDrawablesWithIntrinsicBounds(mCurrentIsPraise ?
                R.mipmap.icon_praise_p : R.mipmap.icon_praise_n, 0, 0, 0);
    }

    /**
     * 点赞、取消点赞
     */
    private void doPraiseOrCancel() {
        showLoadingDialog();
        // The request asks for the opposite of the current state. Local state and the count change
        // only in onSuccess, so a failed request leaves the display as it was.
        NewsApiIO.getInstance().doLikeOrCancelLikeNews(mNewsId, !mCurrentIsPraise,
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson entity) {
                        mCurrentIsPraise = !mCurrentIsPraise;
                        int praiseCount;
                        if (mCurrentIsPraise) {
                            // The new count comes from the displayed text, not from server data:
                            // "5" becomes 6 when praising and 4 when cancelling, and Math.max
                            // keeps a cancel from showing below 0.
                            praiseCount = ArithmeticUtil.addToInt(tv_news_info_praise.getText().toString(),1);
                        } else {
                            praiseCount = Math.max(0, ArithmeticUtil.subToInt(tv_news_info_praise.getText().toString(),1));
                        }
                        setPraiseStatus(String.valueOf(praiseCount));
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> result) {
                        ToastUtils.showShort(result._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * 加载第一页评论，完成后关闭加载框
     */
    private void getComments() {
        // This is the end of the detail loading chain; the callback closes the loading dialog.
        // Page 1 is requested without touching mPage; the callback sets it to 2 once page 1
        // arrives, so a failed reload keeps the current paging.
        NewsApiIO.getInstance().getNewsCommentList(mNewsId, 1, new NewsCommentRefreshCallback(this));
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page in mPage, which is 2 after the first refresh, and appends it. mPage
        // grows only on success, so a failed page is asked for again on the next load-more.
        NewsApiIO.getInstance().getNewsCommentList(mNewsId, mPage, new APIRequestCallback<NewsCommentJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NewsCommentJson entity) {
                if (mNewsCommentListAdapter == null) {
                    return;
                }
                mPage++;
                mNewsCommentListAdapter.addData(entity.getData());
                if (CommonUtils.isHasMoreData(entity.getData())) {
                    mNewsCommentListAdapter.loadMoreComplete();
                } else {
                    mNewsCommentListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                ToastUtils.showShort(result._2);
                if (mNewsCommentListAdapter != null) {
                    mNewsCommentListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (web_news_info != null) {
            // Releases the WebView header before the activity itself is destroyed.
            web_news_info.destroyWebView();
        }
        super.onDestroy();
    }
}
