/*
 * Lists exchange orders for one status type, page by page. The type comes in through the "keyType"
 * argument, onInitData builds the adapter and loads page 1, and the adapter's load-more callback
 * fetches each following page. mPage and mOrderAdapter are shared by both request paths. A row
 * tap, or a tap on the row's check button, opens ExchangeOrderInfoActivity with the order id. The
 * adapter must exist before onInitListener registers the listeners on it.
 */
package com.melrotra.meiyi.ui.fragment.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.order.ExchangesOrderAdapter;
import com.melrotra.meiyi.entity.user.order.ExchangeOrderJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.activity.user.order.ExchangeOrderInfoActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 我的-订单-交换订单列表
 */
public class ExchangeOrderFragment extends BaseFragment implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener
{
    private MRecyclerView rcv_exchange_order;

    /**
     * Status type passed unchanged to every getExchangeOrderList call; an empty value stops the
     * first load with a toast.
     */
    private String mOrderStatusType;
    private ExchangesOrderAdapter mOrderAdapter;

    /**
     * Page number for the next request: it holds 2 after the first page succeeds, 3 after the
     * second, and stays put when a request fails.
     */
    private int mPage;

    public static ExchangeOrderFragment newInstance(String pType) {
        Bundle bundle = new Bundle();
        bundle.putString("keyType", pType);
        ExchangeOrderFragment fragment = new ExchangeOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_exchange_order;
    }

    @Override
    protected void onInitView(View rootView) {
        rcv_exchange_order = (MRecyclerView) findViewById(R.id.rcv_exchange_order);
    }

    @Override
    protected void onInitData() {
        mOrderStatusType = getStringArguments("keyType");

        initAdapter();
        // Called after initAdapter since the callbacks fill mOrderAdapter.
        getOrderList();
    }

    private void initAdapter() {
        rcv_exchange_order.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderAdapter = new ExchangesOrderAdapter(mContext, new ArrayList<>());
        mOrderAdapter.bindToRecyclerView(rcv_exchange_order);
        mOrderAdapter.setCenterEmpty(getLayoutInflater(), rcv_exchange_order);
    }

    @Override
    protected void onInitListener() {
        mOrderAdapter.setOnItemClickListener(this);
        mOrderAdapter.setOnItemChildClickListener(this);
        // Binding to the recycler view lets scrolling to the list end call onLoadMoreRequested.
        mOrderAdapter.setOnLoadMoreListener(this, rcv_exchange_order);
    }

    @Override
    protected void widgetClick(View v) {
    }

    /**
     * 子项点击事件 - 跳转交换订单详情页
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bounds check on the adapter data guards the getItem call below against a position
        // that no longer exists.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderAdapter.getData(), position)) return;

        //交换订单详情界面
        startActivity(new Intent(mContext, ExchangeOrderInfoActivity.class)
                .putExtra("keyOrderId", mOrderAdapter.getItem(position).getId()));
    }

    /**
     * 子项点击事件，如果点击的是“查看” - 跳转交换订单详情页
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderAdapter.getData(), position)) return;

        // Only the check button opens the detail screen; clicks on other child views registered by
        // the adapter are ignored here.
        if (view.getId() == R.id.btn_exchange_order_check) {
            //交换订单详情界面
            startActivity(new Intent(mContext, ExchangeOrderInfoActivity.class)
                    .putExtra("keyOrderId", mOrderAdapter.getItem(position).getId()));
        }
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        if (StringUtils.isEmpty(mOrderStatusType)) {
            ToastUtils.showShort(R.string.text_exception_order_status);
            return;
        }

        // The dialog is dismissed in this request's onComplete callback.
        showLoadingDialog();

        // Starts over at page 1, so this call acts as a full reload.
        mPage = 1;
        OrderApiIO.getInstance().getExchangeOrderList(
                mOrderStatusType,
                mPage,
                new APIRequestCallback<ExchangeOrderJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(ExchangeOrderJson pJson) {
                        if (mOrderAdapter == null) return;

                        //增加页码
                        mPage++;
                        // Existing rows are dropped first so page 1 replaces the list rather than
                        // being appended.
                        mOrderAdapter.getData().clear();//清除列表数据
                        mOrderAdapter.addData(pJson.getData().getRecords());

                        //是否还有更多数据
                        if (CommonUtils.isHasMoreData(pJson.getData().getRecords())) {
                            // Lets the adapter request the next page when the user scrolls to the
                            // end again.
                            mOrderAdapter.loadMoreComplete();
                        } else {
                            // Marks the list as fully loaded, so the footer stops requesting more
                            // pages.
                            mOrderAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> pError) {
                        ToastUtils.showShort(pError._2);

                        // The footer shows the failure state; because mPage is unchanged, a retry
                        // fetches the same page.
                        if (mOrderAdapter != null) {
                            mOrderAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Uses the current mPage without resetting it and without a loading dialog, unlike
        // getOrderList.
        OrderApiIO.getInstance().getExchangeOrderList(
                mOrderStatusType,
                mPage,
                new APIRequestCallback<ExchangeOrderJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(ExchangeOrderJson pJson) {
                        if (mOrderAdapter == null) return;

                        //增加页码
                        mPage++;
                        // New records are added after the existing ones.
                        mOrderAdapter.addData(pJson.getData().getRecords());

                        //是否还有更多数据
                        if (CommonUtils.isHasMoreData(pJson.getData().getRecords())) {
                            mOrderAdapter.loadMoreComplete();
                        } else {
                            mOrderAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> pError) {
                        // Shows the message element of the error tuple.
                        ToastUtils.showShort(pError._2);

                        if (mOrderAdapter != null) {
                            mOrderAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

}
