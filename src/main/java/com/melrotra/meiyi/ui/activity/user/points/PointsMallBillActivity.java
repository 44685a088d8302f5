/*
 * Shows the user's points mall bill as a paged list that grows through load-more. onInitData
 * builds the adapter and then calls getBillList, which asks for page 1 under a loading dialog and
 * replaces the list with the result. When the adapter asks for more, onLoadMoreRequested requests
 * the page in mPage and appends the records. Both paths advance mPage only on success and use
 * CommonUtils.isHasMoreData on the returned records to choose between loadMoreComplete and
 * loadMoreEnd. On error they toast the server message and mark load-more as failed.
 */
package com.melrotra.meiyi.ui.activity.user.points;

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
import com.melrotra.meiyi.adapter.user.points.PointsMallBillAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.user.points.PointsMallBillJson;
import com.melrotra.meiyi.io.api.PointsApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class PointsMallBillActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_points_mall_bill;
    private MRecyclerView rcv_points_mall_bill;

    private PointsMallBillAdapter mPointsBillAdapter;

    /**
     * Next page to request. getBillList resets it to 1, and each successful response adds one, so
     * a failed load-more asks for the same page again. For example, page 1 succeeds and it becomes
     * 2; a failed request for page 2 leaves it at 2.
     */
    private int mPage;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_points_mall_bill;
    }

    @Override
    protected void onInitView() {
        nav_points_mall_bill = (NavigationBarLayout) findViewById(R.id.nav_points_mall_bill);
        rcv_points_mall_bill = (MRecyclerView) findViewById(R.id.rcv_points_mall_bill);

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

        initBillAdapter();

        getBillList();
    }

    /**
     * Sets up a vertical list with 15dp item spacing. The adapter starts with an empty list, and
     * records only arrive through addData in the request callbacks.
     */
    private void initBillAdapter() {
        rcv_points_mall_bill.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_points_mall_bill.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(15, 0));

        mPointsBillAdapter = new PointsMallBillAdapter(mContext, new ArrayList<>());
        mPointsBillAdapter.setCenterEmpty(getLayoutInflater(), rcv_points_mall_bill);
        mPointsBillAdapter.bindToRecyclerView(rcv_points_mall_bill);
    }

    @Override
    protected void onInitListener() {
        nav_points_mall_bill.setOnNavigationBarClickListener(this);

        // Needs mPointsBillAdapter to exist already; it is created in initBillAdapter, which
        // onInitData calls.
        mPointsBillAdapter.setOnLoadMoreListener(this, rcv_points_mall_bill);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void widgetClick(View view) {

    }

    /**
     * Reloads from the first page. mPage is set to 1 before the call, so this request is always
     * for page 1, whatever load-more has already fetched.
     */
    private void getBillList() {
        showLoadingDialog();

        mPage = 1;

        PointsApiIO.getInstance().getPointBillList(mPage, new APIRequestCallback<PointsMallBillJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PointsMallBillJson res) {
                mPage++;

                // Clearing the existing data before addData makes this a replace rather than an
                // append, so a reload never shows earlier pages twice.
                mPointsBillAdapter.getData().clear();
                mPointsBillAdapter.addData(res.getData().getRecords());

                // If the records returned suggest more pages remain, the footer goes back to idle
                // so scrolling can trigger onLoadMoreRequested again. Otherwise loadMoreEnd stops
                // further load-more requests.
                if (CommonUtils.isHasMoreData(res.getData().getRecords())) {
                    mPointsBillAdapter.loadMoreComplete();
                } else {
                    mPointsBillAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> response) {
                ToastUtils.showShort(response._2);

                if (null != mPointsBillAdapter) {
                    mPointsBillAdapter.loadMoreFail();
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
        // Asks for whatever page mPage holds, for example page 2 right after the first load. It
        // shows no loading dialog of its own.
        PointsApiIO.getInstance().getPointBillList(mPage, new APIRequestCallback<PointsMallBillJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PointsMallBillJson res) {
                mPage++;

                mPointsBillAdapter.addData(res.getData().getRecords());

                if (CommonUtils.isHasMoreData(res.getData().getRecords())) {
                    mPointsBillAdapter.loadMoreComplete();
                } else {
                    mPointsBillAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> response) {
                ToastUtils.showShort(response._2);

                if (null != mPointsBillAdapter) {
                    mPointsBillAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }
}
