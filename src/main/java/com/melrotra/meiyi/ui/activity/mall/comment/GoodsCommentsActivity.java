/*
 * Shows a paged list of comments for one goods item, whose id comes from the "keyGoodsId" intent
 * extra. The first load and pull-to-refresh both go through getCommentList, which always asks for
 * page 1 and replaces the adapter's list. Reaching the list end calls onLoadMoreRequested, which
 * asks for page mPage and appends the results. The two requests share mPage: a first-page success
 * resets it to 2 and each load-more success raises it by one. onInitListener uses the adapter that
 * initAdapter creates, so onInitData must run before it.
 */
package com.melrotra.meiyi.ui.activity.mall.comment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.comment.GoodsCommentsAdapter;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class GoodsCommentsActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    //region 属性
    private String mGoodsId; // 商品Id
    /**
     * Next page to request. It changes only after a successful response (a refresh sets it to 2,
     * a load-more advances it), so a failed load-more asks for the same page again.
     */
    private int mPage = 1; // 页码

    private NavigationBarLayout nav_goods_comments;
    private MSwipeRefreshLayout refresh_goods_comments;
    private MRecyclerView rcv_goods_comments;
    private GoodsCommentsAdapter mGoodsCommentsAdapter;
    //endregion

    //region 生命周期及类加载顺序
    @Override
    protected void onInitView() {
        nav_goods_comments = findViewById(R.id.nav_goods_comments);
        refresh_goods_comments = findViewById(R.id.refresh_goods_comments);
        rcv_goods_comments = findViewById(R.id.rcv_goods_comments);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mGoodsId = getStringExtra("keyGoodsId");
        initAdapter();
        getCommentList();
    }

    /**
     * Starts with an empty list, binds it to the recycler view and sets an empty view that shows
     * until records arrive.
     */
    private void initAdapter() {
        rcv_goods_comments.setLayoutManager(new LinearLayoutManager(mContext));
        mGoodsCommentsAdapter = new GoodsCommentsAdapter(mContext, new ArrayList<>());
        mGoodsCommentsAdapter.bindToRecyclerView(rcv_goods_comments);
        mGoodsCommentsAdapter.setCenterEmpty(getLayoutInflater(), rcv_goods_comments);
    }

    @Override
    protected void onInitListener() {
        nav_goods_comments.setOnNavigationBarClickListener(this);
        refresh_goods_comments.setOnRefreshListener(this);
        // The load-more listener hangs on the adapter, so this call needs initAdapter to have run
        // first.
        mGoodsCommentsAdapter.setOnLoadMoreListener(this, rcv_goods_comments);
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_goods_comments;
    }
    //endregion

    //region View点击
    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
    }

    /**
     * Pull-to-refresh reuses the first-page request. The swipe layout is already refreshing here,
     * so no loading dialog is added.
     */
    @Override
    public void onRefresh() {
        getCommentList();
    }
    //endregion

    //region 网络请求
    private void getCommentList() {
        // When the id check returns true (empty id) no request is made, so onComplete will never
        // stop the refresh spinner; it is stopped here instead.
        if (ToastUtils.showEmptyShortToast(mGoodsId, R.string.text_exception_id)) {
            if (refresh_goods_comments.isRefreshing()) {
                refresh_goods_comments.setRefreshing(false);
            }
            return;
        }
        // Only one progress indicator is shown: the swipe spinner during a refresh, otherwise a
        // dialog, which onComplete closes.
        if (!refresh_goods_comments.isRefreshing()) showLoadingDialog();
        // Always page 1, whatever mPage holds, so a refresh restarts paging from the top.
        GoodsApiIO.getInstance().getGoodsCommentList(mGoodsId, 1,
                new APIRequestCallback<GoodsCommentJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(GoodsCommentJson result) {
                        // Skips the update if the adapter is gone before the response arrives.
                        if (mGoodsCommentsAdapter == null) return;
                        // Page 1 has just loaded, so the next load-more asks for page 2. For
                        // example, after scrolling to page 5, a refresh sets this back to 2.
                        mPage = 2;
                        // Clearing before adding replaces the list instead of appending to it, so
                        // a refresh shows no duplicate comments.
                        mGoodsCommentsAdapter.getData().clear();
                        mGoodsCommentsAdapter.addData(result.getData().getRecords());
                        // When isHasMoreData reports more data, loadMoreComplete keeps the footer
                        // ready for another load-more. Otherwise loadMoreEnd shows that the list
                        // is finished.
                        if (CommonUtils.isHasMoreData(result.getData().getRecords())) {
                            mGoodsCommentsAdapter.loadMoreComplete();
                        } else {
                            mGoodsCommentsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                        if (mGoodsCommentsAdapter != null) {
                            // This also runs for a first-page failure, leaving the footer in its
                            // failed state.
                            mGoodsCommentsAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The same callback stops whichever indicator was shown: the refresh
                        // spinner or the loading dialog.
                        if (refresh_goods_comments != null) {
                            refresh_goods_comments.setRefreshing(false);
                        }
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests page mPage as it stands. mPage only advances on success, so a retry after a
        // failure repeats the same page.
        GoodsApiIO.getInstance().getGoodsCommentList(mGoodsId, mPage,
                new APIRequestCallback<GoodsCommentJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(GoodsCommentJson result) {
                        if (mGoodsCommentsAdapter == null) return;
                        // For example, page 2 has just been appended, so mPage goes from 2 to 3
                        // for the next request.
                        mPage++;
                        mGoodsCommentsAdapter.addData(result.getData().getRecords());
                        if (CommonUtils.isHasMoreData(result.getData().getRecords())) {
                            mGoodsCommentsAdapter.loadMoreComplete();
                        } else {
                            mGoodsCommentsAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                        if (mGoodsCommentsAdapter != null) {
                            mGoodsCommentsAdapter.loadMoreFail();
                        }
                    }

                    // A load-more shows no dialog or spinner, so there is nothing to stop here.
                    @Override
                    public void onComplete() {

                    }
                });
    }
    //endregion
}
