/*
 * Shows a paged list of points bill records for the single bill type passed to newInstance.
 * getBillList reloads page 1 and replaces the list; it runs on the first lazy load, on a
 * RefreshPointsBillEvent while visible, or later from lazyLoadDataDone if an event arrived while
 * hidden. The adapter's load-more callback fetches the page held in mPage and appends it.
 * mRefreshSeq and isRefreshing keep a refresh and a load-more from mixing results. The EventBus
 * subscription is registered in onInitListener and removed in onDestroy.
 */
package com.melrotra.meiyi.ui.fragment.user.points;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.points.PointsBillAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.event.RefreshPointsBillEvent;
import com.melrotra.meiyi.entity.user.points.PointsBillJson;
import com.melrotra.meiyi.io.api.PointsApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  积分流水
 */
public class PointsBillFragment extends BaseLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private MRecyclerView rcv_points_bill;

    /**
     * Bill type read from the "keyType" argument and sent with every request; when it is empty,
     * getBillList shows a toast and sends nothing.
     */
    private String mType;
    private PointsBillAdapter mPointsBillAdapter;
    /**
     * One-based page number the next load-more will request; a successful refresh sets it to 2 and
     * each successful load-more adds one, so after a refresh and two load-mores it is 4.
     */
    private int mPage = 1;
    /**
     * Generation counter bumped by each refresh; a load-more callback compares it with the value
     * it captured and drops its result if a refresh started meanwhile.
     */
    private int mRefreshSeq;
    /**
     * True from the start of getBillList until its onComplete; while set, onLoadMoreRequested
     * returns without sending a request.
     */
    private boolean isRefreshing;
    /**
     * Set by a refresh event and cleared when a refresh completes, whether it succeeded or failed,
     * so lazyLoadDataDone reloads only when an event arrived since the last reload.
     */
    private boolean isNeedRefresh;

    /**
     * The type is stored under "keyType", the same key onInitData reads back.
     */
    public static PointsBillFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("keyType", type);
        PointsBillFragment instance = new PointsBillFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_points_bill;
    }

    @Override
    protected void onInitView(View view) {
        rcv_points_bill = findViewById(R.id.rcv_points_bill);
    }

    @Override
    protected void onInitData() {
        mType = getStringArguments("keyType");
        // initProductAdapter uses rcv_points_bill, so it relies on onInitView having found the
        // view first.
        initProductAdapter();
    }

    @Override
    protected void lazyLoadData() {
        getBillList();
    }

    @Override
    protected void lazyLoadDataDone() {
        // Reloads only if a refresh event came in while the list was not visible and no refresh
        // has finished since.
        if (isNeedRefresh) {
            getBillList();
        }
    }

    private void initProductAdapter() {
        rcv_points_bill.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_points_bill.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(15, 0));
        mPointsBillAdapter = new PointsBillAdapter(mContext, new ArrayList<>());
        // The empty view is set before the adapter is bound to the RecyclerView.
        mPointsBillAdapter.setCenterEmpty(getLayoutInflater(), rcv_points_bill);
        mPointsBillAdapter.bindToRecyclerView(rcv_points_bill);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onInitListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Uses the adapter built in onInitData; registration is guarded so a repeated call does
        // not subscribe twice.
        mPointsBillAdapter.setOnLoadMoreListener(this, rcv_points_bill);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPointsBillEvent event) {
        // The flag is set even when the reload starts right away; the refresh's onComplete clears
        // it again.
        isNeedRefresh = true;
        //监听刷新流水即刷新当前Fragment数据
        if (isUIVisible) {
            getBillList();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isRefreshing) {
            return;
        }
        // Captures the current generation so the callbacks below can tell whether a refresh
        // replaced the list after this request was sent.
        final int seq = mRefreshSeq;
        PointsApiIO.getInstance().getPointExchangeBillList(
                mType, mPage, new APIRequestCallback<PointsBillJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(PointsBillJson result) {
                        // A stale page is dropped, so it is neither appended to the refreshed list
                        // nor allowed to advance mPage.
                        if (seq != mRefreshSeq) {
                            return;
                        }
                        mPage++;
                        mPointsBillAdapter.addData(result.getData().getRecords());
                        // CommonUtils.isHasMoreData decides whether the adapter keeps offering
                        // load-more or shows the end state.
                        if (CommonUtils.isHasMoreData(result.getData().getRecords())) {
                            mPointsBillAdapter.loadMoreComplete();
                        } else {
                            mPointsBillAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        // A stale error is ignored as well, so it cannot mark the fresh list's
                        // load-more as failed.
                        if (seq != mRefreshSeq) {
                            return;
                        }
                        ToastUtils.showShort(error._2);
                        if (mPointsBillAdapter != null) {
                            mPointsBillAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    private void getBillList() {
        if (StringUtils.isEmpty(mType)) {
            ToastUtils.showShort(R.string.text_bill_type_exception);
            return;
        }
        // Starts from page 1. After a successful load mPage becomes 2, so the next load-more asks
        // for page 2; a failed load keeps the current paging.
        mRefreshSeq++;
        // Together with the counter bump above, this shuts out new load-more calls and makes any
        // load-more already in flight discard its result.
        isRefreshing = true;
        showLoadingDialog();
        PointsApiIO.getInstance().getPointExchangeBillList(
                mType, 1, new APIRequestCallback<PointsBillJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(PointsBillJson result) {
                        mPage = 2;
                        // Clearing the adapter's list and then adding page 1 replaces the whole
                        // list instead of appending to it.
                        mPointsBillAdapter.getData().clear();
                        mPointsBillAdapter.addData(result.getData().getRecords());
                        if (CommonUtils.isHasMoreData(result.getData().getRecords())) {
                            mPointsBillAdapter.loadMoreComplete();
                        } else {
                            mPointsBillAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                        if (mPointsBillAdapter != null) {
                            mPointsBillAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after success and after failure, so both flags are always reset and
                        // later load-more calls are allowed again.
                        isNeedRefresh = false;
                        isRefreshing = false;
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregistration is guarded to match the guarded register in onInitListener.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
