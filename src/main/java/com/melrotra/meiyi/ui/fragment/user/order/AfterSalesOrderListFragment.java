/*
 * Shows a paged list of after-sale orders filtered by a status string that newInstance stores
 * under "keyType" in the fragment arguments. onInitData reads that status, binds the adapter to
 * the recycler view and requests page 1 through OrderApiIO. Later pages are requested by the
 * adapter's load-more callback, onLoadMoreRequested. Both request paths share mPage and the
 * adapter, and each success updates the load-more footer state. onInitListener uses the adapter
 * built in onInitData, so onInitData has to run first.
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
import com.melrotra.meiyi.adapter.user.order.MyAfterSalesOrderAdapter;
import com.melrotra.meiyi.entity.user.order.AfterSaleOrderJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.activity.user.order.AfterSaleOrderInfoActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 我的-订单-售后订单列表界面
 */
public class AfterSalesOrderListFragment extends BaseFragment implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private MRecyclerView rcv_my_after_sales_order;

    /**
     * Status value sent with every list request; when it is null or empty, getOrderList shows an
     * error toast and sends nothing.
     */
    private String mOrderStatus;
    private MyAfterSalesOrderAdapter mOrderAdapter;

    /**
     * Next page to request: getOrderList resets it to 1 and each successful response raises it by
     * one, so after page 1 loads it is 2 and onLoadMoreRequested asks for page 2; a failed request
     * leaves it unchanged.
     */
    private int mPage;

    public static AfterSalesOrderListFragment newInstance(String pOrderStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("keyType", pOrderStatus);//订单状态标签值
        AfterSalesOrderListFragment fragment = new AfterSalesOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_after_sales_order_list;
    }

    @Override
    protected void onInitView(View rootView) {
        rcv_my_after_sales_order = (MRecyclerView) findViewById(R.id.rcv_after_sales_order_list);
    }

    @Override
    protected void onInitData() {
        mOrderStatus = getStringArguments("keyType");

        initAdapter();
        // Runs after initAdapter because the response callbacks write into mOrderAdapter.
        getOrderList();
    }

    private void initAdapter() {
        rcv_my_after_sales_order.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderAdapter = new MyAfterSalesOrderAdapter(mContext, new ArrayList<>());
        mOrderAdapter.bindToRecyclerView(rcv_my_after_sales_order);
        mOrderAdapter.setCenterEmpty(getLayoutInflater(), rcv_my_after_sales_order);
    }

    @Override
    protected void onInitListener() {
        mOrderAdapter.setOnItemClickListener(this);
        // Passing the recycler view lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its footer.
        mOrderAdapter.setOnLoadMoreListener(this, rcv_my_after_sales_order);
        mOrderAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * 列表条目点击事件 - 跳转订单详情页面
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions outside the adapter's current data, so getItem below is only called
        // with a valid index.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderAdapter.getData(), position)) return;

        //订单详情界面
        startActivity(new Intent(mContext, AfterSaleOrderInfoActivity.class)
                .putExtra("keyOrderId", mOrderAdapter.getItem(position).getId()));
    }

    /**
     * 列表子控件点击事件
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked view's id is not checked, so every clickable child view opens the same
        // detail screen as a row tap.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderAdapter.getData(), position)) return;

        //订单详情界面
        startActivity(new Intent(mContext, AfterSaleOrderInfoActivity.class)
                .putExtra("keyOrderId", mOrderAdapter.getItem(position).getId()));
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        if (StringUtils.isEmpty(mOrderStatus)) {
            ToastUtils.showShort(R.string.text_exception_order_status);
            return;
        }

        showLoadingDialog();

        // Reset so this load always fetches page 1, replacing any pages loaded before.
        mPage = 1;
        OrderApiIO.getInstance().getAfterSaleOrderList(
                mOrderStatus,
                mPage,
                new APIRequestCallback<AfterSaleOrderJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(AfterSaleOrderJson pJson) {
                        if (mOrderAdapter == null) return;

                        //增加页码
                        mPage++;
                        // Clearing before adding makes a first-page response replace the list
                        // instead of appending to it.
                        mOrderAdapter.getData().clear();//清除列表数据
                        mOrderAdapter.addData(pJson.getData().getRecords());

                        //是否还有更多数据
                        if (CommonUtils.isHasMoreData(pJson.getData().getRecords())) {
                            // More data expected: the footer returns to idle so the next scroll
                            // can call onLoadMoreRequested.
                            mOrderAdapter.loadMoreComplete();
                        } else {
                            // No more data: the footer shows its end state and stops asking for
                            // further pages.
                            mOrderAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> pError) {
                        ToastUtils.showShort(pError._2);

                        if (mOrderAdapter != null) {
                            // Marks the load-more footer as failed; mPage was not advanced, so the
                            // next attempt repeats the same page.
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
        // Requests the page held in mPage with the same status as the first load; unlike
        // getOrderList it neither resets mPage nor shows a loading dialog.
        OrderApiIO.getInstance().getAfterSaleOrderList(
                mOrderStatus,
                mPage,
                new APIRequestCallback<AfterSaleOrderJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(AfterSaleOrderJson pJson) {
                        if (mOrderAdapter == null) return;

                        //增加页码
                        mPage++;
                        // Appends to the rows already shown, so pages accumulate in request order.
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
