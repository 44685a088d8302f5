/*
 * Shows the user's collected goods as a paged list with pull-to-refresh and load-more. Every
 * reload goes through getCollectList, which fetches page 1, replaces the adapter data and sets
 * mPage to 2. onLoadMoreRequested appends page mPage and advances it. A RefreshCollectChangeEvent
 * only marks the list stale, and the next onResume or un-hide while visible reloads it. Tapping a
 * row opens GoodsInfoActivity with that item's goods id.
 */
package com.melrotra.meiyi.ui.fragment.user.collect;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.collect.CollectGoodsListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.event.RefreshCollectChangeEvent;
import com.melrotra.meiyi.entity.user.collect.CollectGoodsJson;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectGoodsListFragment extends BaseLazyFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MSwipeRefreshLayout refresh_collect_goods_list;
    private MRecyclerView rcv_collect_goods_list;
    private CollectGoodsListAdapter mCollectAdapter;

    /**
     * Next page to request. A successful getCollectList sets it to 2 and each successful load-more
     * advances it, so load-more asks for page 2, then 3; a failed reload leaves it unchanged.
     */
    private int mPage = 1;
    /**
     * Set by RefreshCollectChangeEvent and cleared only by a successful reload, so after a failed
     * reload the next resume or un-hide tries again.
     */
    private boolean isNeedRefreshCollect;

    public static CollectGoodsListFragment newInstance() {
        CollectGoodsListFragment fragment = new CollectGoodsListFragment();
        return fragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_collect_goods_list;
    }

    @Override
    protected void onInitView(View view) {
        refresh_collect_goods_list = (MSwipeRefreshLayout) findViewById(R.id.refresh_collect_goods_list);
        rcv_collect_goods_list = (MRecyclerView) findViewById(R.id.rcv_collect_goods_list);
    }

    @Override
    protected void onInitData() {
        initAdapter();
    }

    /**
     * onInitListener dereferences mCollectAdapter, so this setup has to run before it. The adapter
     * starts with an empty list and stays empty until the first reload succeeds.
     */
    private void initAdapter() {
        rcv_collect_goods_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_collect_goods_list.addItemDecoration(ItemSpacesDecoration.getItemLRDPDecoration(15));
        mCollectAdapter = new CollectGoodsListAdapter(mContext, new ArrayList<>());
        mCollectAdapter.bindToRecyclerView(rcv_collect_goods_list);
        mCollectAdapter.setCenterEmpty(getLayoutInflater(), rcv_collect_goods_list);
    }

    @Override
    protected void onInitListener() {
        refresh_collect_goods_list.setOnRefreshListener(this);
        mCollectAdapter.setOnItemClickListener(this);
        mCollectAdapter.setOnLoadMoreListener(this, rcv_collect_goods_list);
        // The guard stops a repeated call from registering twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("hidden" + hidden);
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and an event has marked the data stale,
        // so showing it again without changes sends no request.
        if (!hidden && isNeedRefreshCollect) {
            getCollectList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && isNeedRefreshCollect) {
            getCollectList();
        }
    }

    @Override
    protected void lazyLoadData() {
        getCollectList();
    }

    @Override
    public void onRefresh() {
        getCollectList();
    }

    /**
     * Delivered on the main thread, this only records the change; the reload waits until the list
     * is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCollectChangeEvent event) {
        isNeedRefreshCollect = true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps whose position lies outside the current data, for example after a reload
        // has shrunk the list.
        if (CommonUtils.isArrayIndexOutOfBounds(mCollectAdapter.getData(), position)) {
            return;
        }
        startActivity(new Intent(mContext, GoodsInfoActivity.class)
                .putExtra("keyType", 4)
                .putExtra("keyGoodsId", mCollectAdapter.getItem(position).getGoodId()));
    }

    private void getCollectList() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog is
        // shown only for the other reloads.
        if (!refresh_collect_goods_list.isRefreshing()) {
            showLoadingDialog();
        }
        UserApiIO.getInstance().getCollectGoodsList(1, new APIRequestCallback<CollectGoodsJson, Tuple2<Integer, String>>() {
            public void onSuccess(CollectGoodsJson json) {
                if (mCollectAdapter == null) {
                    return;
                }
                isNeedRefreshCollect = false;
                mPage = 2;
                // Clearing before addData replaces the list, so page 1 is not appended after older
                // rows.
                mCollectAdapter.getData().clear();
                mCollectAdapter.addData(json.getData().getRecords());
                // isHasMoreData judges from the returned records whether another page may follow;
                // loadMoreEnd stops further load-more calls.
                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mCollectAdapter.loadMoreComplete();
                } else {
                    mCollectAdapter.loadMoreEnd();
                }
            }

            public void onError(Tuple2<Integer, String> tuple) {
                ToastUtils.showShort(tuple._2);
                if (mCollectAdapter != null) {
                    mCollectAdapter.loadMoreFail();
                }
            }

            // Runs after either outcome, so the spinner and the dialog are dismissed on success
            // and on failure.
            public void onComplete() {
                if (refresh_collect_goods_list != null) {
                    refresh_collect_goods_list.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    public void onLoadMoreRequested() {
        // Captured so that the reply can be compared with mPage when it arrives.
        final int requestPage = this.mPage;
        UserApiIO.getInstance().getCollectGoodsList(requestPage, new APIRequestCallback<CollectGoodsJson, Tuple2<Integer, String>>() {
            public void onSuccess(CollectGoodsJson json) {
                // Drops replies whose page no longer matches. With mPage at 3, load-more requests
                // page 3. If a reload succeeds in the meantime, it resets mPage to 2, and the late
                // page 3 reply is ignored instead of being appended after the fresh page 1.
                if (mCollectAdapter == null || requestPage != mPage) {
                    return;
                }
                mPage++;
                mCollectAdapter.addData(json.getData().getRecords());
                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mCollectAdapter.loadMoreComplete();
                } else {
                    mCollectAdapter.loadMoreEnd();
                }
            }

            public void onError(Tuple2<Integer, String> tuple) {
                ToastUtils.showShort(tuple._2);
                if (mCollectAdapter != null) {
                    mCollectAdapter.loadMoreFail();
                }
            }

            // Left empty because load-more opens no dialog and does not touch the swipe spinner.
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onInitListener, so the bus stops delivering events to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
