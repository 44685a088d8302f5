/*
 * Shows the user's collected products as a paged list with pull-to-refresh and load-more, and
 * opens a tapped product's detail page in Flutter. getCollectList fetches page 1, replaces the
 * adapter data and sets mPage to 2. onLoadMoreRequested appends page mPage and advances it,
 * ignoring replies once mPage has moved on. A RefreshCollectChangeEvent marks the list stale, and
 * the next onResume or un-hide while visible reloads it. A tap sends the route and the product id
 * to the cached Flutter engine, then starts a FlutterActivity on that engine.
 */
package com.melrotra.meiyi.ui.fragment.user.collect;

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
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.collect.CollectProductListAdapter;
import com.melrotra.meiyi.entity.event.RefreshCollectChangeEvent;
import com.melrotra.meiyi.entity.user.collect.CollectProductJson;
import com.melrotra.meiyi.flutter.plugin.HomeFlutterPlugin;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectProductListFragment extends BaseLazyFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MSwipeRefreshLayout refresh_collect_product_list;
    private MRecyclerView rcv_collect_product_list;
    private CollectProductListAdapter mCollectAdapter;

    /**
     * Next page to request. A reload asks for page 1 and sets it to 2 only on success, and
     * load-more advances it only on success, so load-more after the first page asks for page 2.
     */
    private int mPage = 1;
    /**
     * Created on the first tap and cleared before each use, so it holds only the current item's
     * router and pId entries.
     */
    private Map<String, String> mParamsMap;
    /**
     * Set by RefreshCollectChangeEvent and cleared only by a successful reload, so a failed reload
     * leaves it set and the next resume or un-hide tries again.
     */
    private boolean isNeedRefreshCollect;

    public static CollectProductListFragment newInstance() {
        CollectProductListFragment fragment = new CollectProductListFragment();
        return fragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_collect_product_list;
    }

    @Override
    protected void onInitView(View view) {
        refresh_collect_product_list = (MSwipeRefreshLayout) findViewById(R.id.refresh_collect_product_list);
        rcv_collect_product_list = (MRecyclerView) findViewById(R.id.rcv_collect_product_list);
    }

    @Override
    protected void onInitData() {
        initAdapter();
    }

    /**
     * onInitListener dereferences mCollectAdapter, so this must run first. The list stays empty
     * until the first reload succeeds.
     */
    private void initAdapter() {
        rcv_collect_product_list.setLayoutManager(new LinearLayoutManager(mContext));
        mCollectAdapter = new CollectProductListAdapter(mContext, new ArrayList<>());
        mCollectAdapter.bindToRecyclerView(rcv_collect_product_list);
        mCollectAdapter.setCenterEmpty(getLayoutInflater(), rcv_collect_product_list);
    }

    @Override
    protected void onInitListener() {
        refresh_collect_product_list.setOnRefreshListener(this);
        mCollectAdapter.setOnItemClickListener(this);
        mCollectAdapter.setOnItemChildClickListener(this);
        mCollectAdapter.setOnLoadMoreListener(this, rcv_collect_product_list);
        // The guard prevents a second registration if this runs again; onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void lazyLoadData() {
        getCollectList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("hidden" + hidden);
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment turns visible and the data has been marked stale, so
        // switching back without changes sends no request.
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

    /**
     * Called on the main thread, this only flags the change; the fetch is deferred until the list
     * is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCollectChangeEvent event) {
        isNeedRefreshCollect = true;
    }

    @Override
    public void onRefresh() {
        getCollectList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions outside the current data, such as a tap that lands after a reload
        // shrank the list.
        if (CommonUtils.isArrayIndexOutOfBounds(mCollectAdapter.getData(), position)) {
            return;
        }
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        mParamsMap.clear();
        // The plugin's push call receives this route string, and the same string is pushed on the
        // navigation channel below, so the two stay in step.
        mParamsMap.put("router", "/ebookDetail");
        mParamsMap.put("pId", mCollectAdapter.getItem(position).getRelationId());
        //通知flutter代码进行传值操作
        HomeFlutterPlugin plugin = (HomeFlutterPlugin) (App.getInstance().getFlutterEngine().getPlugins().get(HomeFlutterPlugin.class));
        // If the plugin is not registered on the engine, the parameters are never sent, but the
        // route push and the activity start still happen.
        if (plugin != null) {
            plugin.invokeMethod("push", mParamsMap);
        }
        // The route is pushed on the cached engine before the activity is started, so the engine
        // is already on this page when the activity attaches to it.
        App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/ebookDetail");
        //打开指定flutter页面
        startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    private void getCollectList() {
        // A pull-to-refresh already shows the swipe spinner, so the loading dialog is added only
        // for the other reloads.
        if (!refresh_collect_product_list.isRefreshing()) {
            showLoadingDialog();
        }
        // Always requests page 1, whatever mPage holds, because a reload rebuilds the list from
        // the start.
        UserApiIO.getInstance().getCollectProductList(1, new APIRequestCallback<CollectProductJson, Tuple2<Integer, String>>() {
            public void onSuccess(CollectProductJson json) {
                if (mCollectAdapter == null) {
                    return;
                }
                isNeedRefreshCollect = false;
                mPage = 2;
                // Clearing before addData makes this a replacement, not an append of page 1 after
                // older rows.
                mCollectAdapter.getData().clear();
                mCollectAdapter.addData(json.getData().getRecords());
                // isHasMoreData decides from this page's records whether to allow another
                // load-more; loadMoreEnd stops further requests.
                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mCollectAdapter.loadMoreComplete();
                } else {
                    mCollectAdapter.loadMoreEnd();
                }
            }

            // loadMoreFail resets the adapter's load-more state after the failure; mPage and the
            // stale flag stay unchanged.
            public void onError(Tuple2<Integer, String> tuple) {
                ToastUtils.showShort(tuple._2);
                if (mCollectAdapter != null) {
                    mCollectAdapter.loadMoreFail();
                }
            }

            // Runs after success or failure, so the spinner and the dialog never stay up.
            public void onComplete() {
                if (refresh_collect_product_list != null) {
                    refresh_collect_product_list.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    public void onLoadMoreRequested() {
        // Kept so the reply can be checked against mPage when it returns.
        final int requestPage = this.mPage;
        UserApiIO.getInstance().getCollectProductList(requestPage, new APIRequestCallback<CollectProductJson, Tuple2<Integer, String>>() {
            public void onSuccess(CollectProductJson json) {
                // Discards replies for a page that is no longer current. With mPage at 3, page 3
                // is requested. A reload that succeeds meanwhile sets mPage to 2, so the late page
                // 3 reply is dropped rather than appended to the fresh first page.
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

            // Empty because load-more opens no dialog and leaves the swipe spinner alone.
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onInitListener, so no further events reach the destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
