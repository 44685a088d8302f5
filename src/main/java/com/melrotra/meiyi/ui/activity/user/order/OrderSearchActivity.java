/*
 * Looks up orders by order number or by a mobile number confirmed with a verification code, and on
 * opening shows a paged history of orders for a logged-in user. Both searches and history pages go
 * through dealOrderList, which flattens each order into header, product and closing rows in one
 * adapter. mPage holds the next history page to fetch, and isSearchByMobile decides which input
 * path doSearch takes. The mobile path sends no request itself: it waits for the dialog to call
 * onInputCodeSuccess. Closing rows (type 3) handle the express-expand toggle and the invoice link.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.order.OrderSearchAdapter;
import com.melrotra.meiyi.common.decoration.SearchProductOrderItemDecoration;
import com.melrotra.meiyi.entity.user.order.SearchOrderJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.widget.dialog.OrderSearchInputMobileDialog;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单查询页面
 */
public class OrderSearchActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OrderSearchInputMobileDialog.OnVerifyCodeSuccessListener {

    private NavigationBarLayout nav_order_search;
    private MTextView tv_order_search;
    private MTextView tv_order_search_switch;
    private MEditText et_order_search;
    private MRecyclerView rcv_order_search;
    private OrderSearchAdapter mOrderSearchAdapter;
    /**
     * Set to 1 before the first history request and raised by one after every successful result,
     * so onLoadMoreRequested asks for the page after the last one received.
     */
    private int mPage;
    /**
     * False after onInitData and flipped by the switch button; it sets the field's hint and input
     * type and picks the branch in doSearch.
     */
    private boolean isSearchByMobile;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_order_search;
    }

    @Override
    protected void onInitView() {
        nav_order_search = findViewById(R.id.nav_order_search);
        tv_order_search = findViewById(R.id.tv_order_search);
        tv_order_search_switch = findViewById(R.id.tv_order_search_switch);
        et_order_search = findViewById(R.id.et_order_search);
        rcv_order_search = findViewById(R.id.rcv_order_search);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Starts in order-number mode; the history load that follows is skipped when the user is
        // not logged in.
        switchSearchType(false);
        initAdapter();
        getHistoryOrderList();
    }

    private void initAdapter() {
        rcv_order_search.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_order_search.addItemDecoration(SearchProductOrderItemDecoration.getItemDecoration());
        mOrderSearchAdapter = new OrderSearchAdapter(mContext, new ArrayList<>());
        // Keeps the header view shown alongside the empty view, so the header stays visible when
        // no orders are listed.
        mOrderSearchAdapter.setHeaderAndEmpty(true);
        mOrderSearchAdapter.addHeaderView(getHeaderView());
        mOrderSearchAdapter.setCenterEmpty(getLayoutInflater(), rcv_order_search);
        mOrderSearchAdapter.bindToRecyclerView(rcv_order_search);
    }

    private View getHeaderView() {
        // Inflates against the list's parent with attachToRoot false so layout params resolve,
        // while the adapter does the actual attaching.
        return getLayoutInflater().inflate(R.layout.header_order_search, (ViewGroup) rcv_order_search.getParent(), false);
    }

    @Override
    protected void onInitListener() {
        nav_order_search.setOnNavigationBarClickListener(this);
        tv_order_search.setOnClickListener(this);
        tv_order_search_switch.setOnClickListener(this);
        // Depends on initAdapter having already created the adapter; registering here before
        // onInitData ran would hit a null adapter.
        mOrderSearchAdapter.setOnItemChildClickListener(this);
        mOrderSearchAdapter.setOnLoadMoreListener(this, rcv_order_search);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_search:
                doSearch();
                break;
            case R.id.tv_order_search_switch:
                switchSearchType(!isSearchByMobile);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops taps whose data position no longer exists in the list.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderSearchAdapter.getData(), position)) {
            return;
        }
        SearchOrderJson.SearchOrderInfo searchOrder = mOrderSearchAdapter.getItem(position);
        // item type 3 is the closing row of an order
        if (adapter.getItemViewType(adapter.getHeaderLayoutCount() + position) == 3) {
            switch (view.getId()) {
                case R.id.tv_order_search_express_arrow: {
                    // Flips the flag on the row's own object, then setData puts it back at the
                    // same position so the row redraws expanded or collapsed.
                    searchOrder.setTempExpandExpress(!searchOrder.isTempExpandExpress());
                    mOrderSearchAdapter.setData(position, searchOrder);
                }
                break;
                case R.id.tv_search_order_invoice: {
                    // Opens the invoice screen with this order's bill number under "keyOrderNo".
                    Intent intent = new Intent(mContext, OrderInvoiceActivity.class).putExtra("keyOrderNo", searchOrder.getBillNo());
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onInputCodeSuccess(String code) {
        // Called by the dialog once the code is verified; re-reads the field's current text as the
        // phone and sends the code, with the third parameter null.
        doSearchOrder(StringUtils.getEditTextString(et_order_search.getText()), code, null);
    }

    private void switchSearchType(boolean searchByMobile) {
        isSearchByMobile = searchByMobile;
        if (searchByMobile) {
            et_order_search.setHint(R.string.text_please_input_mobile);
            et_order_search.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            et_order_search.setHint(R.string.text_please_input_order_num);
            et_order_search.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Requires login, a non-empty field and, in mobile mode, a valid phone number before any
     * request or dialog.
     */
    private void doSearch() {
        if (!ActivityUtils.isLogined(this, true)) {
            return;
        }
        String value = StringUtils.getEditTextString(et_order_search.getText());
        if (StringUtils.isEmpty(value)) {
            return;
        }
        if (isSearchByMobile) {
            if (!StringUtils.isPhone(value)) {
                ToastUtils.showShort(R.string.text_please_input_true_mobile);
                return;
            }
            // No request here; the dialog takes the number and later reports back through
            // onInputCodeSuccess.
            OrderSearchInputMobileDialog.newInstance(value).show(getSupportFragmentManager(), "input_dialog");
        } else {
            // input starting with "k" is sent without the prefix as the third search parameter
            boolean isInputSerial = value.startsWith("k");
            // "k12345" sends null, null, "12345"; "A123" sends "A123", null, null.
            doSearchOrder(isInputSerial ? null : value, null, isInputSerial ? value.substring(1) : null);
        }
    }

    private void doSearchOrder(String phone, String code, String orderNo) {
        // Empties the list before the request so earlier rows are not left on screen while the new
        // search loads.
        mOrderSearchAdapter.getData().clear();
        mOrderSearchAdapter.notifyDataSetChanged();
        showLoadingDialog();
        OrderApiIO.getInstance().doSearchOrderList(phone, code, orderNo, new APIRequestCallback<SearchOrderJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(SearchOrderJson bean) {
                // Search results replace the list, and because paging is off, loadMoreEnd is
                // always called for them.
                dealOrderList(bean.getData(), false, false);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                // Marks load-more as failed so the adapter stops showing a loading footer.
                if (mOrderSearchAdapter != null) {
                    mOrderSearchAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Runs after success or error, so the loading dialog is always closed.
                dismissDialog();
            }
        });
    }

    private void getHistoryOrderList() {
        if (!ActivityUtils.isLogined(this, false)) {
            return;
        }
        showLoadingDialog();
        // Restarts paging so the first history page replaces whatever the list held.
        mPage = 1;
        OrderApiIO.getInstance().getSearchHistoryOrderList(mPage, new APIRequestCallback<SearchOrderJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(SearchOrderJson bean) {
                // First page replaces the list, and paging stays on if more data is reported.
                dealOrderList(bean.getData(), false, true);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mOrderSearchAdapter != null) {
                    mOrderSearchAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses mPage as already advanced by the previous success; no loading dialog is shown, but
        // onComplete still calls dismissDialog.
        OrderApiIO.getInstance().getSearchHistoryOrderList(mPage, new APIRequestCallback<SearchOrderJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(SearchOrderJson bean) {
                // Appends the page to the existing rows instead of replacing them.
                dealOrderList(bean.getData(), true, true);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mOrderSearchAdapter != null) {
                    mOrderSearchAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    private void dealOrderList(List<SearchOrderJson.SearchOrderInfo> data, boolean isLoadMore, boolean isLoadMoreEnable) {
        if (mOrderSearchAdapter == null) {
            return;
        }
        // Raised for every result, search results included, before the rows are built.
        mPage++;
        // each order is flattened into a header row (1), one row per product (2) and a closing row (3)
        List<SearchOrderJson.SearchOrderInfo> orderList = new ArrayList<>();
        try {
            for (int i = 0; i < data.size(); i++) {
                SearchOrderJson.SearchOrderInfo orderInfo;
                orderInfo = data.get(i);
                // The header row reuses the response object itself; the rows after it are clones.
                orderInfo.setItemType(1);
                orderList.add(orderInfo);
                for (int j = 0; j < data.get(i).getMaterialList().size(); j++) {
                    // Each product row is cloned from the row before it and carries one material;
                    // an order with two materials yields rows typed 1, 2, 2, 3.
                    orderInfo = (SearchOrderJson.SearchOrderInfo) orderInfo.clone();
                    orderInfo.setTempProductInfo(orderInfo.getMaterialList().get(j));
                    orderInfo.setItemType(2);
                    orderList.add(orderInfo);
                }
                // The closing row is cloned from the last row built, which is the header row when
                // the order has no materials.
                orderInfo = (SearchOrderJson.SearchOrderInfo) orderInfo.clone();
                orderInfo.setItemType(3);
                orderList.add(orderInfo);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // A first page or search result clears the adapter, while a load-more call keeps existing
        // rows.
        if (!isLoadMore) {
            mOrderSearchAdapter.getData().clear();
        }
        mOrderSearchAdapter.addData(orderList);
        // Offers another page only when paging is enabled and CommonUtils.isHasMoreData reports
        // more for this response; otherwise the footer shows the end.
        if (isLoadMoreEnable && CommonUtils.isHasMoreData(data)) {
            mOrderSearchAdapter.loadMoreComplete();
        } else {
            mOrderSearchAdapter.loadMoreEnd();
        }
        // Empties the response's list once its rows have been added to the adapter.
        data.clear();
    }
}
