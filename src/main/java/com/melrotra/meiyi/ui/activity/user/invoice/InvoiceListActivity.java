/*
 * Shows the user's invoices in a paged list and routes taps either back to a caller or into
 * InvoiceEditActivity. onInitData reads the choose flag, builds the adapter and loads page 1.
 * getInvoiceList replaces the list and resets mPage, while onLoadMoreRequested appends the page
 * that mPage points to. Adding from the navigation bar or editing an item starts
 * InvoiceEditActivity for a result, and a result code of 1 from either request triggers a full
 * reload.
 */
package com.melrotra.meiyi.ui.activity.user.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.invoice.InvoiceListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.user.invoice.InvoiceJson;
import com.melrotra.meiyi.io.api.InvoiceApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * @Description: 发票信息
 */
public class InvoiceListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_invoice_list;
    private MRecyclerView rcv_invoice_list;

    /**
     * Next page to request. A successful getInvoiceList sets it to 2, and each successful
     * load-more adds one.
     */
    private int mPage = 1;
    /**
     * Read from the "keyBoolean" extra; when true, a tap returns the invoice to the caller instead
     * of opening the editor.
     */
    private boolean isChooseInvoice;
    /**
     * Request codes matched in onActivityResult, where both lead to the same reload.
     */
    private final int REQ_ADD_INVOICE = 1;
    private final int REQ_EDIT_INVOICE = 2;
    private InvoiceListAdapter mInvoiceListAdapter;

    @Override
    protected void onInitView() {
        nav_invoice_list = (NavigationBarLayout) findViewById(R.id.nav_invoice_list);
        rcv_invoice_list = (MRecyclerView) findViewById(R.id.rcv_invoice_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        isChooseInvoice = getBooleanExtra("keyBoolean");

        initAdapter();
        getInvoiceList();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        rcv_invoice_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_invoice_list.addItemDecoration(ItemSpacesDecoration.getItemTopDPDecoration(15));

        // Starts empty and is filled by getInvoiceList; onInitListener uses this adapter, so it
        // has to be created first.
        mInvoiceListAdapter = new InvoiceListAdapter(mContext, new ArrayList<>());
        mInvoiceListAdapter.bindToRecyclerView(rcv_invoice_list);
        mInvoiceListAdapter.setCenterEmpty(getLayoutInflater(), rcv_invoice_list);
    }

    @Override
    protected void onInitListener() {
        nav_invoice_list.setOnNavigationBarClickListener(this);
        mInvoiceListAdapter.setOnItemClickListener(this);
        mInvoiceListAdapter.setOnLoadMoreListener(this, rcv_invoice_list);
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
        // No extra is passed, so the editor opens in personal mode and submits with the "add"
        // action.
        startActivityForResult(new Intent(mContext, InvoiceEditActivity.class), REQ_ADD_INVOICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1, which the editor sets after a successful save, reloads the list; backing
        // out leaves the list as it is.
        if (resultCode == 1 && (requestCode == REQ_ADD_INVOICE || requestCode == REQ_EDIT_INVOICE)) {
            getInvoiceList();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against an out-of-range position before getItem is called.
        if (CommonUtils.isArrayIndexOutOfBounds(mInvoiceListAdapter.getData(), position)) {
            return;
        }
        if (isChooseInvoice) {
            Intent data = new Intent();
            // Returns the chosen invoice under "keyObject" with result code 1.
            data.putExtra("keyObject", mInvoiceListAdapter.getItem(position));
            setResult(1, data);
            finish();
        } else {
            // Passes the item under "keyObject", the key InvoiceEditActivity reads, so the editor
            // opens prefilled and submits with "up" when the item has an id.
            startActivityForResult(new Intent(mContext, InvoiceEditActivity.class).putExtra("keyObject", mInvoiceListAdapter.getItem(position)), REQ_EDIT_INVOICE);
        }
    }

    private void getInvoiceList() {
        showLoadingDialog();
        // A full refresh always requests page 1. On success mPage becomes 2 for the next
        // load-more; a failed refresh keeps the current paging.
        InvoiceApiIO.getInstance().getInvoiceList(1, new APIRequestCallback<InvoiceJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(InvoiceJson invoiceJson) {
                if (mInvoiceListAdapter == null) return;

                mPage = 2;
                // Clearing before adding makes a refresh replace the list rather than append to
                // it.
                mInvoiceListAdapter.getData().clear();
                // isHasMoreData on the returned records decides whether load-more stays enabled or
                // the adapter is set to its end state.
                mInvoiceListAdapter.addData(invoiceJson.getData().getRecords());
                //加载更多
                if (CommonUtils.isHasMoreData(invoiceJson.getData().getRecords())) {
                    mInvoiceListAdapter.loadMoreComplete();
                } else {
                    mInvoiceListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mInvoiceListAdapter != null) {
                    mInvoiceListAdapter.loadMoreFail();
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
        // Unlike the refresh, this shows no loading dialog, and its onComplete does nothing.
        InvoiceApiIO.getInstance().getInvoiceList(mPage, new APIRequestCallback<InvoiceJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(InvoiceJson invoiceJson) {
                if (mInvoiceListAdapter == null) return;

                // mPage advances only on success, so a failed page is requested again on the next
                // load-more.
                mPage++;
                mInvoiceListAdapter.addData(invoiceJson.getData().getRecords());
                //加载更多
                if (CommonUtils.isHasMoreData(invoiceJson.getData().getRecords())) {
                    mInvoiceListAdapter.loadMoreComplete();
                } else {
                    mInvoiceListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Shows a long toast, while the refresh uses a short one, and marks the load-more
                // as failed.
                ToastUtils.showLong(error._2);
                if (mInvoiceListAdapter != null) {
                    mInvoiceListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_invoice_list;
    }
}
