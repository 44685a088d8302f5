/*
 * Shows the signed-in user's mall after-sales orders as a paged list with pull-to-refresh and
 * scroll-to-load-more. Each tapped row opens a detail screen, and a row button can cancel an
 * after-sales order. getOrderList always fetches page 1 and replaces the adapter's rows.
 * onLoadMoreRequested appends the page held in mPage. Refresh, the first load and a detail screen
 * returning RESULT_FIRST_USER all go through getOrderList. A cancel runs in three steps:
 * onItemChildClick opens a confirmation dialog, onSure receives the answer, and doAfterSalesCancel
 * removes the row if the request succeeds.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.ColorUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.MallAfterSalesOrderListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesJson;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Show:我的 - 全部商城售后单列表
 */
public class MallAfterSalesOrderListActivity extends BaseTranBarActivity
        implements OnNavigationBarClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnSureCancelListener {

    private NavigationBarLayout nav_mall_order_after_sales_order_list;
    private MSwipeRefreshLayout refresh_mall_order_after_sales_order_list;
    private MRecyclerView rcv_mall_order_after_sales_order_list;
    private MallAfterSalesOrderListAdapter mOrderListAdapter;

    /**
     * Next page to request, 1-based. A successful full reload sets it to 2 and each successful
     * load-more advances it by one, so after a reload returns page 1 the next load-more asks for page 2.
     */
    private int mPage;
    /**
     * Request code for the detail screen. onActivityResult reloads the list only when both this
     * code and RESULT_FIRST_USER match.
     */
    private final int REQ_AFTER_SALES_INFO = 0x01;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_mall_after_sales_order_list;
    }

    @Override
    protected void onInitView() {
        nav_mall_order_after_sales_order_list = findViewById(R.id.nav_mall_order_after_sales_order_list);
        refresh_mall_order_after_sales_order_list = findViewById(R.id.refresh_mall_order_after_sales_order_list);
        rcv_mall_order_after_sales_order_list = findViewById(R.id.rcv_mall_order_after_sales_order_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The adapter is built before the first request, so the page-1 result has a list to fill.
        initAdapter();
        getOrderList();
    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * Sets a vertical linear layout with item spacing and an empty-state view, then binds the
     * adapter to the recycler. The empty view is attached before binding so an empty first page
     * shows it.
     */
    private void initAdapter() {
        rcv_mall_order_after_sales_order_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_mall_order_after_sales_order_list
                .addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(10, 15));
        mOrderListAdapter = new MallAfterSalesOrderListAdapter(mContext, new ArrayList<>());

        //空布局
        mOrderListAdapter.setCenterEmpty(getLayoutInflater(), rcv_mall_order_after_sales_order_list);
        mOrderListAdapter.bindToRecyclerView(rcv_mall_order_after_sales_order_list);
    }

    @Override
    protected void onInitListener() {
        nav_mall_order_after_sales_order_list.setOnNavigationBarClickListener(this);
        refresh_mall_order_after_sales_order_list.setOnRefreshListener(this);
        mOrderListAdapter.setOnItemClickListener(this);
        mOrderListAdapter.setOnItemChildClickListener(this);
        // Passing the recycler ties load-more to scrolling that list; reaching its end calls
        // onLoadMoreRequested.
        mOrderListAdapter.setOnLoadMoreListener(this, rcv_mall_order_after_sales_order_list);
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the full page-1 reload. The spinner is already showing at this
        // point, so getOrderList skips its loading dialog.
        getOrderList();
    }

    @Override
    public void onCancel(int position, String orderId) {

    }

    @Override
    public void onSure(int position, String orderId) {
        // The dialog opened in onItemChildClick was given the row position through setType and the
        // order good id through setParams; confirming it sends those values on to the cancel
        // request.
        doAfterSalesCancel(position, orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as the user just pressing back, leave the current list
        // untouched.
        if (resultCode == RESULT_FIRST_USER && requestCode == REQ_AFTER_SALES_INFO) {
            getOrderList();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks whose position no longer lies inside the adapter's data, for example
        // after a reload shrank the list.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderListAdapter.getData(), position)) {
            return;
        }
        MallOrderAfterSalesJson.MallOrderAfterSalesInfo afterSalesInfo = mOrderListAdapter.getItem(position);
        if (view.getId() == R.id.btn_mall_order_after_sales_list) {
            // Only rows with status "1" get the cancel confirmation; a button tap on a row with
            // any other status does nothing here.
            if ("1".equals(afterSalesInfo.getStatus())) {
                Material2Dialog.newInstance(new DialogParams().setContent(
                        getString(R.string.text_order_after_sale_cancel_sure_tips))
                        .setShowTitle(false).setContentSize(18)
                        .setType(position).setParams(afterSalesInfo.getOrderGoodId())
                        .setContentColor(ColorUtils.getColorById(mContext, R.color.color_333333))).show(
                        getSupportFragmentManager(), "tips_dialog"
                );
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderListAdapter.getData(), position)) {
            return;
        }
        // The detail screen receives the row's order good id under "keyOrderId" and is started for
        // a result, so it can ask for a reload.
        startActivityForResult(new Intent(mContext, MallAfterSalesOrderInfoActivity.class)
                .putExtra("keyOrderId", mOrderListAdapter.getItem(position).getOrderGoodId()), REQ_AFTER_SALES_INFO);
    }

    private void doAfterSalesCancel(int position, String orderId) {
        // When showEmptyShortToast returns true for this id, no loading dialog is shown and no
        // request is sent.
        if (ToastUtils.showEmptyShortToast(orderId, R.string.text_exception_order_id)) {
            return;
        }

        showLoadingDialog();
        MallOrderApiIO.getInstance().doMallAfterSalesOrderCancel(orderId, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson data) {
                if (mOrderListAdapter == null) {
                    return;
                }
                // The list may have been reloaded or shortened while the request was in flight, so
                // the saved position is checked again before use.
                if (CommonUtils.isArrayIndexOutOfBounds(mOrderListAdapter.getData(), position)) {
                    return;
                }
                // The row is removed only when the item now at that position has a getOrderGoodId() equal
                // to the id that was sent. Otherwise the list is left as it is.
                if (orderId.equals(mOrderListAdapter.getItem(position).getOrderGoodId())) {
                    mOrderListAdapter.remove(position);
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> exception) {
                // Shows the message part of the error tuple and leaves the list as it is; the
                // loading dialog is closed in onComplete.
                ToastUtils.showShort(exception._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });

    }

    private void getOrderList() {
        // A loading dialog is shown only for non-refresh loads, so it never stacks on top of the
        // pull-to-refresh spinner.
        if (!refresh_mall_order_after_sales_order_list.isRefreshing()) {
            showLoadingDialog();
        }
        // Always asks for page 1, whether this is the first load, a pull-to-refresh or a reload
        // after the detail screen.
        MallOrderApiIO.getInstance().getMallAfterOrderList(1,
                new APIRequestCallback<MallOrderAfterSalesJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(MallOrderAfterSalesJson data) {
                        if (mOrderListAdapter == null) {
                            return;
                        }
                        mPage = 2;
                        // Clearing and then adding makes this load replace the old rows instead of
                        // appending to them.
                        mOrderListAdapter.getData().clear();
                        mOrderListAdapter.addData(data.getData().getRecords());
                        // The returned records decide whether load-more stays armed
                        // (loadMoreComplete) or is switched off (loadMoreEnd) for this list.
                        if (CommonUtils.isHasMoreData(data.getData().getRecords())) {
                            //数据加载完成
                            mOrderListAdapter.loadMoreComplete();
                        } else {
                            //没有更多数据
                            mOrderListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> exception) {
                        // A failed reload also marks load-more as failed, so the footer offers a
                        // retry instead of staying in a loading state.
                        ToastUtils.showShort(exception._2);
                        if (mOrderListAdapter != null) {
                            //数据加载失败
                            mOrderListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after success or error alike: it stops the refresh spinner and
                        // closes any loading dialog opened in this method.
                        if (refresh_mall_order_after_sales_order_list != null) {
                            refresh_mall_order_after_sales_order_list.setRefreshing(false);
                        }

                        dismissDialog();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page stored in mPage and advances it only on success. Example: after a
        // reload mPage is 2; a successful load-more fetches page 2 and sets it to 3, while a
        // failed one keeps 2, so the retry asks for the same page.
        MallOrderApiIO.getInstance().getMallAfterOrderList(mPage,
                new APIRequestCallback<MallOrderAfterSalesJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(MallOrderAfterSalesJson data) {
                        if (mOrderListAdapter == null) {
                            return;
                        }
                        mPage++;
                        // New records are appended after the existing rows, unlike the full
                        // reload, which clears them first.
                        mOrderListAdapter.addData(data.getData().getRecords());
                        if (CommonUtils.isHasMoreData(data.getData().getRecords())) {
                            //数据加载完成
                            mOrderListAdapter.loadMoreComplete();
                        } else {
                            //没有更多数据
                            mOrderListAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> exception) {
                        ToastUtils.showShort(exception._2);
                        if (mOrderListAdapter != null) {
                            //数据加载失败
                            mOrderListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
