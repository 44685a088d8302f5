/*
 * Shows a mall recommendation screen: a looping, auto-playing banner above a two-column staggered
 * goods list, with a tab strip that picks the list's filter and sort, pull-to-refresh, and paged
 * loading. onInitData measures the app bar, builds both adapters and sends the banner request and
 * the first-page goods request; onInitListener then wires every callback to this fragment.
 * getGoodsList restarts paging at page 1 and replaces the list, while onLoadMoreRequested appends
 * the next page using the query fields getGoodsList last set. These two paths share mPage and
 * mListGeneration, and the generation counter lets a load-more response that arrives after a reset
 * be dropped.
 */
package com.melrotra.meiyi.ui.fragment.mall;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.SwitchTextTabLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.ui.widget.view.LineView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.MallPageBannerAdapter;
import com.melrotra.meiyi.adapter.mall.MallRecommendGoodsAdapter;
import com.melrotra.meiyi.common.decoration.StaggeredItemDecoration;
import com.melrotra.meiyi.entity.mall.MallBannerJson;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.coupon.CouponCenterActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Implementing every listener interface makes the fragment the one callback target for refresh,
 * app bar scrolling, banner clicks, tab switches, item clicks and load-more.
 */
public class MallRecommendGoodsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, OnBannerItemClickListener, OnSwitchTabClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * mAppBarTotalScrollRange stays 0 until the posted measurement runs. mPage is the next page to
     * request. mListGeneration goes up on every list reset.
     */
    private int mAppBarTotalScrollRange, mPage, mListGeneration;
    /**
     * Set only in getGoodsList and reused by onLoadMoreRequested, so later pages keep the query of
     * the tab that was active at the last reset.
     */
    private String isHot, mSortType, mSort;

    private AppBarLayout app_bar_mall_recommend_goods;
    private MallPageBannerAdapter mBannerAdapter;
    private MallRecommendGoodsAdapter mMallRecommendGoodsAdapter;
    private LineView line_mall_recommend_goods;
    private RecyclerBannerLayout rcv_mall_recommend_goods_banner;
    private MRecyclerView rcv_mall_recommend_goods;
    private SwitchTextTabLayout tab_switch_tab_recommend_goods;
    private MSwipeRefreshLayout refresh_mall_recommend_goods;
    private RatioRoundImageView iv_mall_recommend_goods_coupon;

    public static MallRecommendGoodsFragment newInstance() {
        return new MallRecommendGoodsFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_mall_recommend_goods;
    }

    @Override
    protected void onInitView(View view) {
        app_bar_mall_recommend_goods = (AppBarLayout) findViewById(R.id.app_bar_mall_recommend_goods);
        refresh_mall_recommend_goods = (MSwipeRefreshLayout) findViewById(R.id.refresh_mall_recommend_goods);
        tab_switch_tab_recommend_goods = (SwitchTextTabLayout) findViewById(R.id.tab_switch_tab_recommend_goods);
        line_mall_recommend_goods = (LineView) findViewById(R.id.line_mall_recommend_goods);
        rcv_mall_recommend_goods_banner = (RecyclerBannerLayout) findViewById(R.id.rcv_mall_recommend_goods_banner);
        rcv_mall_recommend_goods = (MRecyclerView) findViewById(R.id.rcv_mall_recommend_goods);
        iv_mall_recommend_goods_coupon = (RatioRoundImageView) findViewById(R.id.iv_mall_recommend_goods_coupon);
    }

    @Override
    protected void onInitData() {
        // Posting defers the read until the app bar has been laid out; an earlier read would give
        // 0, and onOffsetChanged skips the divider logic while the range is 0.
        app_bar_mall_recommend_goods.post(() -> mAppBarTotalScrollRange = app_bar_mall_recommend_goods.getTotalScrollRange());

        initAdapter();
        initBannerAdapter();
        getBannerList();
        getGoodsList();
    }

    private void initAdapter() {
        // 列表
        final StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager does not shuffle items between the two columns
        // to fill gaps.
        mStaggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rcv_mall_recommend_goods.setLayoutManager(mStaggeredLayoutManager);
        rcv_mall_recommend_goods.addItemDecoration(new StaggeredItemDecoration(12));

        mMallRecommendGoodsAdapter = new MallRecommendGoodsAdapter(mContext, new ArrayList<>());
        // Attaches the adapter to the list before the empty view and load-more listener are set up
        // against the same RecyclerView.
        mMallRecommendGoodsAdapter.bindToRecyclerView(rcv_mall_recommend_goods);
        mMallRecommendGoodsAdapter.setCommonEmpty(getLayoutInflater(), rcv_mall_recommend_goods);
    }

    private void initBannerAdapter() {
        mBannerAdapter = new MallPageBannerAdapter(mContext);
        mBannerAdapter.setOnItemClickListener(this);

        rcv_mall_recommend_goods_banner.setAutoPlay(true)
                .setLoop(true)
                .setBannerStyle(1)
                .setBannerAdapter(mBannerAdapter)
                .start();
    }

    @Override
    protected void onInitListener() {
        refresh_mall_recommend_goods.setOnRefreshListener(this);
        app_bar_mall_recommend_goods.addOnOffsetChangedListener(this);
        tab_switch_tab_recommend_goods.setOnSwitchTabClickListener(this);
        // Clicks on the coupon image are handled in widgetClick, which matches this view's id.
        iv_mall_recommend_goods_coupon.setOnClickListener(this);
        mMallRecommendGoodsAdapter.setOnItemClickListener(this);
        // Scrolling near the end of the list calls onLoadMoreRequested.
        mMallRecommendGoodsAdapter.setOnLoadMoreListener(this, rcv_mall_recommend_goods);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mall_recommend_goods_coupon:
                startActivity(new Intent(mContext, CouponCenterActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view reference is set only in onInitView, so the check covers calls made before
        // views exist.
        if (rcv_mall_recommend_goods_banner != null) {
            rcv_mall_recommend_goods_banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rcv_mall_recommend_goods_banner != null) {
            rcv_mall_recommend_goods_banner.stopAutoPlay();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide transactions do not call onResume or onStop, so banner auto-play follows
        // the hidden flag here.
        super.onHiddenChanged(hidden);
        if (rcv_mall_recommend_goods_banner != null) {
            if (hidden) {
                rcv_mall_recommend_goods_banner.stopAutoPlay();
            } else {
                rcv_mall_recommend_goods_banner.startAutoPlay();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the app bar is fully expanded and negative as it collapses.
        // Pull-to-refresh is enabled only at the top, so a downward swipe in any other position
        // expands the app bar instead.
        if (verticalOffset >= 0) {
            if (!refresh_mall_recommend_goods.isEnabled()) {
                refresh_mall_recommend_goods.setEnabled(true);
            }
        } else {
            if (refresh_mall_recommend_goods.isEnabled()) {
                refresh_mall_recommend_goods.setEnabled(false);
            }
        }

        if (mAppBarTotalScrollRange > 0) {
            // Example: with a range of 300, an offset of -300 gives 1.0 and shows the line, while
            // -150 gives 0.5 and hides it. The line shows only when the app bar is fully
            // collapsed.
            float mOffsetPercent = Math.abs(verticalOffset * 1.0f) / mAppBarTotalScrollRange;
            line_mall_recommend_goods.setVisibility(mOffsetPercent >= 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        getBannerList();
        getGoodsList();
    }

    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder holder) {
        MallBannerJson.MallBannerInfo mMallBannerInfo = mBannerAdapter.getItem(holder.getLayoutPosition());
        if (mMallBannerInfo == null || mMallBannerInfo.getType() == null) {
            return;
        }

        // The type codes route as follows. "1", "6" and "7" open goods details with key types 4, 3
        // and 5, using the parameter as the goods id. "2" and "3" open a web page, using the
        // parameter as its text content. "4" opens the coupon center. "0", "5" and any unlisted
        // code do nothing.
        switch (mMallBannerInfo.getType()) {
            case "0":
            case "5":
                break;
            case "1":
                startActivity(new Intent(mContext, GoodsInfoActivity.class)
                        .putExtra("keyType", 4)
                        .putExtra("keyGoodsId", mMallBannerInfo.getParameter()));
                break;
            case "2":
            case "3":
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra("keyType", 5)
                        .putExtra("keyTitle", mMallBannerInfo.getTitle())
                        .putExtra("keyTextContent", mMallBannerInfo.getParameter()));
                break;
            case "4":
                startActivity(new Intent(mContext, CouponCenterActivity.class));
                break;
            case "6":
                startActivity(new Intent(mContext, GoodsInfoActivity.class)
                        .putExtra("keyType", 3)
                        .putExtra("keyGoodsId", mMallBannerInfo.getParameter()));
                break;
            case "7":
                startActivity(new Intent(mContext, GoodsInfoActivity.class)
                        .putExtra("keyType", 5)
                        .putExtra("keyGoodsId", mMallBannerInfo.getParameter()));
                break;
        }
    }

    @Override
    public void onSwitchTabClick(View parent, View view, int position) {
        // Any tab click restarts the list from page 1 with the query for the newly selected tab.
        getGoodsList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MallGoodsInfo mMallGoodsInfo = mMallRecommendGoodsAdapter.getItem(position);
        if (mMallGoodsInfo == null) {
            return;
        }

        // Uses the same key type (4) as banner type "1".
        startActivity(new Intent(mContext, GoodsInfoActivity.class)
                .putExtra("keyType", 4)
                .putExtra("keyGoodsId", mMallGoodsInfo.getId()));
    }

    /**
     * 获取 Banner 列表
     */
    private void getBannerList() {
        GoodsApiIO.getInstance().getMallBannerList(new APIRequestCallback<MallBannerJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallBannerJson mMallBannerJson) {
                // update() has the banner layout pick up the changed adapter data.
                mBannerAdapter.addBannerData(mMallBannerJson.getData().getRecords());
                rcv_mall_recommend_goods_banner.update();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // The tuple's second element is the message shown to the user. onComplete has
                // nothing to undo because no dialog is shown for banners.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void getGoodsList() {
        // The dialog is skipped when the pull-to-refresh spinner is already visible.
        if (!refresh_mall_recommend_goods.isRefreshing()) {
            showLoadingDialog();
        }
        mPage = 1;
        // Bumping the generation invalidates any load-more request still in flight.
        mListGeneration++;
        // Tab 0 sends isHot "2", sort type "1" and no sort. Tab 1 sends no isHot, sort type "2"
        // and "desc". Any other position sends no isHot, sort type "1" and no sort.
        isHot = tab_switch_tab_recommend_goods.getSelectedTabPos() == 0 ? "2" : null;
        mSortType = tab_switch_tab_recommend_goods.getSelectedTabPos() == 1 ? "2" : "1";
        mSort = tab_switch_tab_recommend_goods.getSelectedTabPos() == 1 ? "desc" : null;

        GoodsApiIO.getInstance().getMallGoodsList(null, isHot, mSortType, mSort, null, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson mMallGoodsListJson) {
                if (mMallRecommendGoodsAdapter == null) return;
                // After the first page succeeds mPage becomes 2, so the next load-more asks for
                // page 2.
                mPage++;
                // Clearing before adding makes a refresh or tab switch replace the old rows
                // instead of appending to them.
                mMallRecommendGoodsAdapter.getData().clear();
                mMallRecommendGoodsAdapter.addData(mMallGoodsListJson.getData().getRecords());
                // loadMoreComplete keeps load-more armed for another page; loadMoreEnd stops
                // further requests.
                if (CommonUtils.isHasMoreData(mMallGoodsListJson.getData().getRecords())) {
                    mMallRecommendGoodsAdapter.loadMoreComplete();
                } else {
                    mMallRecommendGoodsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mMallRecommendGoodsAdapter != null) {
                    mMallRecommendGoodsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                if (refresh_mall_recommend_goods != null) {
                    refresh_mall_recommend_goods.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: while tab 0's page 3 is loading, a tab switch moves the generation from 5 to 6.
        // The late response sees 5 ≠ 6 and is ignored, so the old tab's goods are not appended and
        // mPage does not advance.
        final int generation = mListGeneration;
        GoodsApiIO.getInstance().getMallGoodsList(null, isHot, mSortType, mSort, null, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson mMallGoodsListJson) {
                if (mMallRecommendGoodsAdapter == null || generation != mListGeneration) return;
                mPage++;
                mMallRecommendGoodsAdapter.addData(mMallGoodsListJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(mMallGoodsListJson.getData().getRecords())) {
                    mMallRecommendGoodsAdapter.loadMoreComplete();
                } else {
                    mMallRecommendGoodsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                // The toast still shows for a stale request, but only the current generation marks
                // load-more as failed.
                if (mMallRecommendGoodsAdapter != null && generation == mListGeneration) {
                    mMallRecommendGoodsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
