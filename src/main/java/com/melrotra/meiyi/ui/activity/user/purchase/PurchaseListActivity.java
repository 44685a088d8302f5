/*
 * Lists the user's purchase requests, with pull-to-refresh and load-more. A reload runs on first
 * show and on each swipe: it always asks for page 1, replaces the adapter data and sets mPage to
 * 2. A load-more asks for mPage, appends the records and increments mPage on success. The swipe
 * layout's refreshing state decides whether a loading dialog is also shown, and a reload's
 * onComplete clears both the spinner and the dialog. Both paths call CommonUtils.isHasMoreData on
 * the returned records to either finish or end load-more. On error they toast the server message
 * and mark load-more as failed.
 */
package com.melrotra.meiyi.ui.activity.user.purchase;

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
import com.melrotra.meiyi.adapter.user.purchase.PurchaseListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.user.purchase.PurchaseListJson;
import com.melrotra.meiyi.io.api.PurchaseApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class PurchaseListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_purchase_list;
    private PurchaseListAdapter mPurchaseListAdapter;
    private MSwipeRefreshLayout refresh_user_purchase_list;
    private MRecyclerView rcv_user_purchase_list;

    /**
     * Next page to request. A reload requests page 1 and sets it to 2 on success; each successful
     * load-more advances it by one. A failed reload leaves it unchanged.
     */
    private int mPage = 1;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_purchase_list;
    }

    @Override
    protected void onInitView() {
        nav_purchase_list = (NavigationBarLayout) findViewById(R.id.nav_purchase_list);
        refresh_user_purchase_list = (MSwipeRefreshLayout) findViewById(R.id.refresh_user_purchase_list);
        rcv_user_purchase_list = (MRecyclerView) findViewById(R.id.rcv_user_purchase_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

        initAdapter();

        getPurchaseList();
    }

    private void initAdapter() {
        rcv_user_purchase_list.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds an 8dp top spacing decoration between items in the vertical list.
        rcv_user_purchase_list.addItemDecoration(ItemSpacesDecoration.getItemTopLimitDPDecoration(8, 0));

        mPurchaseListAdapter = new PurchaseListAdapter(mContext, new ArrayList<>());
        mPurchaseListAdapter.bindToRecyclerView(rcv_user_purchase_list);
        mPurchaseListAdapter.setCenterEmpty(getLayoutInflater(), rcv_user_purchase_list);
    }

    @Override
    protected void onInitListener() {
        nav_purchase_list.setOnNavigationBarClickListener(this);

        refresh_user_purchase_list.setOnRefreshListener(this);

        // mPurchaseListAdapter must already exist here; onInitData creates it through initAdapter.
        mPurchaseListAdapter.setOnLoadMoreListener(this, rcv_user_purchase_list);
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onRefresh() {
        getPurchaseList();
    }

    private void getPurchaseList() {
        // On first show the layout is not refreshing, so a dialog is shown. A swipe already shows
        // its own spinner, so no second indicator is stacked on top.
        if (!refresh_user_purchase_list.isRefreshing()) {
            showLoadingDialog();
        }

        // The page is fixed at 1 rather than taken from mPage, so a refresh restarts from the top
        // no matter how far load-more has gone.
        PurchaseApiIO.getInstance().getPurchaseList(1, new APIRequestCallback<PurchaseListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PurchaseListJson res) {
                // If there is no adapter, the method returns before touching mPage, so the page
                // counter stays as it was.
                if (null == mPurchaseListAdapter) {
                    return;
                }

                // Page 1 has just been loaded, so the next load-more must ask for page 2.
                mPage = 2;

                // Clearing before addData makes this a replacement, so earlier pages are not kept
                // after a refresh.
                mPurchaseListAdapter.getData().clear();
                mPurchaseListAdapter.addData(res.getData().getRecords());

                // Shows the idle footer when more pages may follow, and the end footer when they
                // do not.
                if (CommonUtils.isHasMoreData(res.getData().getRecords())) {
                    mPurchaseListAdapter.loadMoreComplete();
                } else {
                    mPurchaseListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> response) {
                ToastUtils.showShort(response._2);

                if (null != mPurchaseListAdapter) {
                    mPurchaseListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Stops the swipe spinner and closes any dialog, whichever way the reload was
                // started.
                if (null != refresh_user_purchase_list) {
                    refresh_user_purchase_list.setRefreshing(false);
                }

                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page held in mPage, which is 2 after the first reload. No dialog or swipe
        // spinner is involved here.
        PurchaseApiIO.getInstance().getPurchaseList(mPage, new APIRequestCallback<PurchaseListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PurchaseListJson res) {
                if (null == mPurchaseListAdapter) {
                    return;
                }

                // Increments mPage only after a successful response, so a failed page is requested
                // again the next time.
                mPage++;

                mPurchaseListAdapter.addData(res.getData().getRecords());

                if (CommonUtils.isHasMoreData(res.getData().getRecords())) {
                    mPurchaseListAdapter.loadMoreComplete();
                } else {
                    mPurchaseListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> response) {
                ToastUtils.showShort(response._2);

                if (null != mPurchaseListAdapter) {
                    mPurchaseListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
