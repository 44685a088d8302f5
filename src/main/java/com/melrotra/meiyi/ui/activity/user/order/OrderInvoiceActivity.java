/*
 * Lists the invoices for the order number passed in "keyOrderNo" and lets the user request an
 * invoice or open an invoice's shipment tracking. onInitData builds the RecyclerView adapter and
 * then fetches the list. The list request's callbacks fill the adapter and show the write-invoice
 * button only when the list ends up empty. Tapping that button sends doWriteInvoice, and tapping
 * an item's express number opens OrderLogisticActivity with that invoice's shipping fields. Both
 * requests open the loading dialog, close it in onComplete and report errors as toasts.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.order.OrderInvoiceListAdapter;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.order.OrderInvoiceJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述:申请发票页
 */
public class OrderInvoiceActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private NavigationBarLayout nav_order_invoice;
    private MButton btn_order_invoice_write_invoice;
    private MRecyclerView rcv_order_invoice;

    /**
     * The order number from the intent. Both network calls show a toast and stop when it is empty.
     */
    private String mOrderNo;
    private OrderInvoiceListAdapter mOrderInvoiceListAdapter;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_order_invoice;
    }

    @Override
    protected void onInitView() {
        nav_order_invoice = findViewById(R.id.nav_order_invoice);

        btn_order_invoice_write_invoice = findViewById(R.id.btn_order_invoice_write_invoice);
        rcv_order_invoice = findViewById(R.id.rcv_order_invoice);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mOrderNo = getStringExtra("keyOrderNo");

        initAdapter();
        getInvoiceList();
    }

    private void initAdapter() {
        rcv_order_invoice.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty ArrayList and is filled later by setNewData in
        // getInvoiceList.
        mOrderInvoiceListAdapter = new OrderInvoiceListAdapter(mContext, new ArrayList<>());
        mOrderInvoiceListAdapter.bindToRecyclerView(rcv_order_invoice);
        mOrderInvoiceListAdapter.setCenterEmpty(getLayoutInflater(), rcv_order_invoice);
    }

    @Override
    protected void onInitListener() {
        nav_order_invoice.setOnNavigationBarClickListener(this);
        btn_order_invoice_write_invoice.setOnClickListener(this);
        // Requires initAdapter to have run first; otherwise mOrderInvoiceListAdapter is still null
        // here.
        mOrderInvoiceListAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.btn_order_invoice_write_invoice) {
            doWriteInvoice();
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
        // Ignores clicks whose position falls outside the adapter's data, so getItem below never
        // reads out of range.
        if (CommonUtils.isArrayIndexOutOfBounds(mOrderInvoiceListAdapter.getData(), position)) {
            return;
        }

        OrderInvoiceJson.OrderInvoiceInfo data = mOrderInvoiceListAdapter.getItem(position);
        // Only the express-number child opens tracking. The customer-name extra receives
        // subPhoneLastFourNum applied to getSpsjh, and OrderLogisticActivity forwards it to its
        // logistics query.
        if (view.getId() == R.id.tv_order_invoice_express_num) {
            startActivity(new Intent(mContext, OrderLogisticActivity.class)
                    .putExtra(OrderLogisticActivity.KEY_LOGISTIC_CODE, data.getExpNo())
                    .putExtra(OrderLogisticActivity.KEY_LOGISTIC_NAME, data.getLogisticName())
                    .putExtra(OrderLogisticActivity.KEY_SHIPPER_CODE, data.getLogisticCode())
                    .putExtra(OrderLogisticActivity.KEY_CUSTOMER_NAME, StringUtils.subPhoneLastFourNum(data.getSpsjh())));
        }
    }

    private void doWriteInvoice() {
        if (StringUtils.isEmpty(mOrderNo)) {
            ToastUtils.showShort(R.string.text_exception_order_num);
            return;
        }

        showLoadingDialog();

        OrderApiIO.getInstance().doWriteInvoice(mOrderNo, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson json) {
                // A successful request only shows the server's tip text.
                ToastUtils.showShort(json.getTip());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    private void getInvoiceList() {
        if (StringUtils.isEmpty(mOrderNo)) {
            ToastUtils.showShort(R.string.text_exception_order_num);
            return;
        }

        showLoadingDialog();

        OrderApiIO.getInstance().getOrderInvoiceList(mOrderNo, new APIRequestCallback<OrderInvoiceJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(OrderInvoiceJson json) {
                // Stops if the adapter is missing when the response arrives.
                if (mOrderInvoiceListAdapter == null) return;

                List<OrderInvoiceJson.OrderInvoiceInfo> data = json.getData();
                mOrderInvoiceListAdapter.setNewData(data);
                // The button shows only when there are no invoices: an empty result gives VISIBLE,
                // and any entry gives GONE.
                btn_order_invoice_write_invoice.setVisibility(
                        CommonUtils.isEmptyList(mOrderInvoiceListAdapter.getData()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                // On failure, visibility is recomputed from what the adapter already holds, which
                // on the first load is the empty starting list, so the button appears.
                btn_order_invoice_write_invoice.setVisibility(
                        CommonUtils.isEmptyList(mOrderInvoiceListAdapter.getData()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }
}
