/*
 * Shows a paged list of orders awaiting evaluation, with pull-to-refresh and load-more. A reload,
 * whether the first load, a pull-to-refresh or a return from a successful evaluation, replaces the
 * list with page 1. Load-more appends pages using the shared mPage counter. Tapping an order's
 * evaluate button opens EvaluateOrderActivity for a result.
 */
package com.melrotra.meiyi.ui.activity.user.comment;

import android.content.Intent;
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
import com.melrotra.meiyi.adapter.user.comment.WaitEvaluateOrderAdapter;
import com.melrotra.meiyi.entity.user.order.WaitEvaluateOrderJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class WaitEvaluateOrderActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private final int REQ_EVALUATE = 1;
    private NavigationBarLayout nav_wait_evaluate_order;
    private MSwipeRefreshLayout refresh_wait_evaluate_order;
    private MRecyclerView rcv_wait_evaluate_order;

    private WaitEvaluateOrderAdapter mOrderAdapter;
    /**
     * Page number the next load-more requests; each successful reload sets it to 2 and each
     * successful load-more advances it by one.
     */
    private int mPage;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_wait_evaluate_order;
    }

    @Override
    protected void onInitView() {
        nav_wait_evaluate_order = findViewById(R.id.nav_wait_evaluate_order);
        refresh_wait_evaluate_order = findViewById(R.id.refresh_wait_evaluate_order);
        rcv_wait_evaluate_order = findViewById(R.id.rcv_wait_evaluate_order);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initAdapter();
        getOrderList();
    }

    private void initAdapter() {
        rcv_wait_evaluate_order.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderAdapter = new WaitEvaluateOrderAdapter(mContext, new ArrayList<>());
        // Binding the adapter to the RecyclerView lets it manage the load-more footer and the
        // empty view set on the next line.
        mOrderAdapter.bindToRecyclerView(rcv_wait_evaluate_order);
        mOrderAdapter.setCenterEmpty(getLayoutInflater(), rcv_wait_evaluate_order);
    }

    @Override
    protected void onInitListener() {
        nav_wait_evaluate_order.setOnNavigationBarClickListener(this);
        refresh_wait_evaluate_order.setOnRefreshListener(this);
        mOrderAdapter.setOnItemChildClickListener(this);
        mOrderAdapter.setOnLoadMoreListener(this, rcv_wait_evaluate_order);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onRefresh() {
        getOrderList();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions can be stale after a reload has cleared the data, so out-of-range taps are
        // ignored.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderAdapter.getData(), position)) {
            return;
        }
        if (view.getId() == R.id.btn_wait_evaluate_order_evaluate) {
            // The order id is passed under keyOrderId, the key EvaluateOrderActivity reads, and
            // REQ_EVALUATE lets onActivityResult recognise the return.
            startActivityForResult(new Intent(mContext, EvaluateOrderActivity.class).putExtra("keyOrderId", mOrderAdapter.getItem(position).getId()), REQ_EVALUATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EvaluateOrderActivity sets result code 1 after a successful evaluation
        if (1 == resultCode && REQ_EVALUATE == requestCode) {
            getOrderList();
        }
    }

    private void getOrderList() {
        // Pull-to-refresh already shows its own spinner, so the dialog appears only for reloads
        // not started by a pull.
        if (!refresh_wait_evaluate_order.isRefreshing()) {
            showLoadingDialog();
        }
        // A reload always requests page 1. onSuccess then restarts mPage at 1 and advances it, so
        // the next load-more asks for page 2; a failed reload keeps the current paging.
        OrderApiIO.getInstance().getWaitEvaluateOrderList(1, new APIRequestCallback<WaitEvaluateOrderJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(WaitEvaluateOrderJson json) {
                mPage = 1;
                mPage++;
                // Clearing before adding makes a reload replace the list instead of appending to
                // it.
                mOrderAdapter.getData().clear();
                mOrderAdapter.addData(json.getData().getRecords());
                // Depending on CommonUtils.isHasMoreData for this page's records, loadMoreComplete
                // keeps the load-more footer active, while loadMoreEnd marks the list as finished.
                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mOrderAdapter.loadMoreComplete();
                } else {
                    mOrderAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple2) {
                ToastUtils.showShort(tuple2._2);
                // Marks the load-more footer as failed so that paging state matches the error.
                if (null != mOrderAdapter) {
                    mOrderAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Both the spinner and the dialog are cleared here, so they stop whether the
                // request succeeded or failed.
                if (null != refresh_wait_evaluate_order) {
                    refresh_wait_evaluate_order.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests mPage, which only advances on success, so a failed page is requested again on
        // the next load-more.
        OrderApiIO.getInstance().getWaitEvaluateOrderList(mPage, new APIRequestCallback<WaitEvaluateOrderJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(WaitEvaluateOrderJson json) {
                mPage++;
                mOrderAdapter.addData(json.getData().getRecords());
                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mOrderAdapter.loadMoreComplete();
                } else {
                    mOrderAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple2) {
                ToastUtils.showShort(tuple2._2);
                if (null != mOrderAdapter) {
                    mOrderAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
