/*
 * Shows news categories in a horizontal list and the news of the chosen category in a vertical,
 * paged list. Start-up loads the categories, then the first news page for the adapter's chosen
 * position. Tapping a category sets that position and reloads; tapping a news item opens
 * NewsInfoActivity with its ID. mPage holds the next page to fetch, and mListRequestId numbers
 * each refresh so responses for an earlier category are dropped. The loading dialog shown by
 * getCategoryList stays open through the first getNewsList and is closed when that request
 * completes or cannot start.
 */
package com.melrotra.meiyi.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.news.NewsCategoryAdapter;
import com.melrotra.meiyi.adapter.news.NewsListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.news.NewsCategoryJson;
import com.melrotra.meiyi.entity.news.NewsJson;
import com.melrotra.meiyi.io.api.NewsApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseFloatButtonActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * <p>
 *     新闻列表
 * </p>
 */
public class NewsListActivity extends BaseFloatButtonActivity
        implements OnNavigationBarClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_news_list;
    //分类、内容
    private MRecyclerView rcv_news_list_category, rcv_news_list;
    //adapter
    private NewsCategoryAdapter mNewsCategoryAdapter;
    private NewsListAdapter mNewsListAdapter;
    //页码
    private int mPage;
    //当前列表请求序号
    private int mListRequestId;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void onInitView() {
        nav_news_list = findViewById(R.id.nav_news_list);
        rcv_news_list_category = findViewById(R.id.rcv_news_list_category);
        rcv_news_list = findViewById(R.id.rcv_news_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        //初始化分类Adapter
        initNewsCategoryAdapter();
        //初始化新闻列表Adapter
        initAdapter();
        getCategoryList();
    }

    /**
     * 初始新闻分类列表Adapter
     */
    private void initNewsCategoryAdapter() {
        //分类
        rcv_news_list_category.setLayoutManager(RecyclerUtils.getHorizontalLinearLayout(mContext));
        mNewsCategoryAdapter = new NewsCategoryAdapter(mContext,new ArrayList<>());
        mNewsCategoryAdapter.bindToRecyclerView(rcv_news_list_category);
    }

    /**
     * 初始化新闻列表Adapter
     */
    private void initAdapter() {
        //列表
        rcv_news_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_news_list.addItemDecoration(ItemSpacesDecoration.getItemTopDPDecoration(15));
        mNewsListAdapter = new NewsListAdapter(mContext, new ArrayList<>());
        mNewsListAdapter.bindToRecyclerView(rcv_news_list);
        mNewsListAdapter.setCenterEmpty(getLayoutInflater(), rcv_news_list);
    }

    @Override
    protected void onInitListener() {
        nav_news_list.setOnNavigationBarClickListener(this);
        mNewsCategoryAdapter.setOnItemClickListener(this);
        mNewsListAdapter.setOnItemClickListener(this);
        // Load-more is attached to the news list only; categories are fetched once and not paged.
        mNewsListAdapter.setOnLoadMoreListener(this,rcv_news_list);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both lists report to this one listener, so the adapter type tells them apart.
        if (adapter instanceof NewsCategoryAdapter) {
            // Selecting a category resets the list through getNewsList, even when the same
            // category is tapped again.
            mNewsCategoryAdapter.setChoosePosition(position);
            //加载新闻列表
            getNewsList();
        } else if (adapter instanceof NewsListAdapter) {
            // The position is checked against the data before getItem, so an out-of-range tap does
            // nothing.
            if (CommonUtils.isArrayIndexOutOfBounds(mNewsListAdapter.getData(),position)) {
                return;
            }
            // The extra key must match the one NewsInfoActivity reads in onInitData.
            startActivity(new Intent(mContext,NewsInfoActivity.class)
                    .putExtra("keyNewsId",mNewsListAdapter.getItem(position).getId()));
        }
    }

    /**
     * 获取分类列表
     */
    private void getCategoryList() {
        showLoadingDialog();
        NewsApiIO.getInstance().getNewsCategoryList(new APIRequestCallback<NewsCategoryJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NewsCategoryJson entity) {
                // If the adapter is gone the chain stops here, so the dialog opened above is
                // closed now.
                if (mNewsCategoryAdapter == null) {
                    dismissDialog();
                    return;
                }
                mNewsCategoryAdapter.addData(entity.getData());
                // getNewsList reuses the loading dialog opened above, and its completion closes
                // it.
                getNewsList();
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                dismissDialog();
                ToastUtils.showShort(result._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取新闻列表(刷新数据)
     */
    private void getNewsList() {
        // With no categories or an invalid chosen position there is nothing to load, so a dialog
        // left open by getCategoryList is closed here.
        if (CommonUtils.isArrayIndexOutOfBounds(mNewsCategoryAdapter.getData(),mNewsCategoryAdapter.getChoosePosition())) {
            dismissDialog();
            return;
        }
        showLoadingDialog();
        //先清除上个列表数据
        if (!CommonUtils.isEmptyList(mNewsListAdapter.getData())) {
            mNewsListAdapter.getData().clear();
            mNewsListAdapter.notifyDataSetChanged();
        }
        //获取数据
        mPage = 1;
        // Each refresh takes a new number, and its callbacks keep their own copy, so a response is
        // applied only while it is still the latest. Example: tapping A (number 1) then B (number
        // 2) before A answers makes A's response fail 1 != 2 and be ignored.
        final int requestId = ++mListRequestId;
        NewsApiIO.getInstance().getNewsList(mPage, mNewsCategoryAdapter.getItem(mNewsCategoryAdapter.getChoosePosition()).getId(),
                new APIRequestCallback<NewsJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(NewsJson entity) {
                        if (mNewsListAdapter == null || requestId != mListRequestId) {
                            return;
                        }
                        // Page 1 is in, so mPage becomes 2 for the next load-more.
                        mPage++;
                        // Cleared again on arrival so that only this response's records remain.
                        mNewsListAdapter.getData().clear();
                        mNewsListAdapter.addData(entity.getData().getRecords());
                        if (CommonUtils.isHasMoreData(entity.getData().getRecords())) {
                            mNewsListAdapter.loadMoreComplete();
                        } else {
                            mNewsListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> result) {
                        // mPage stays 1 on failure, so a load-more retry after loadMoreFail asks
                        // for page 1.
                        ToastUtils.showShort(result._2);
                        if (mNewsListAdapter != null) {
                            mNewsListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Captures the current refresh number without incrementing it, so this page is appended
        // only if no new category load has started meanwhile.
        final int requestId = mListRequestId;
        NewsApiIO.getInstance().getNewsList(mPage, mNewsCategoryAdapter.getItem(mNewsCategoryAdapter.getChoosePosition()).getId(),
                new APIRequestCallback<NewsJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(NewsJson entity) {
                        if (mNewsListAdapter == null || requestId != mListRequestId) {
                            return;
                        }
                        // mPage advances only on success, so after loadMoreFail a retry requests
                        // the same page.
                        mPage++;
                        mNewsListAdapter.addData(entity.getData().getRecords());
                        if (CommonUtils.isHasMoreData(entity.getData().getRecords())) {
                            mNewsListAdapter.loadMoreComplete();
                        } else {
                            mNewsListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> result) {
                        ToastUtils.showLong(result._2);
                        if (mNewsListAdapter != null) {
                            mNewsListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
