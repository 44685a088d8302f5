/*
 * Shows a paged list of coupons the user can claim and lets them claim one. onInitData builds the
 * adapter and then loads page 1. Pull-to-refresh and a successful claim reload page 1 the same
 * way, while the adapter's load-more callback fetches page mPage and appends it. getCouponList and
 * onLoadMoreRequested share mPage and the adapter's data: a reload replaces the rows and resets
 * the page counter, and each load-more advances it. A successful claim also posts
 * RefreshUserInfoEvent and RefreshCouponEvent on the default EventBus so that subscribers
 * elsewhere can reload.
 */
package com.melrotra.meiyi.ui.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.coupon.CouponCenterAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.coupon.CouponJson;
import com.melrotra.meiyi.entity.event.RefreshCouponEvent;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.io.api.CouponApiIO;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券 - 优惠券领取专区
 */
public class CouponCenterActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_coupon_center;
    private MSwipeRefreshLayout refresh_coupon_center;
    private MRecyclerView rcv_coupon_center;


    /**
     * Created in initAdapter. The response callbacks check it for null and drop the result when it
     * is missing.
     */
    private CouponCenterAdapter mCouponListAdapter;
    /**
     * Next page to request. A successful getCouponList sets it to 2 and each successful load-more
     * adds one, so a reload plus two load-mores leaves it at 4.
     */
    private int mPage = 1;

    @Override
    protected void onInitView() {
        nav_coupon_center = findViewById(R.id.nav_coupon_center);
        refresh_coupon_center = findViewById(R.id.refresh_coupon_center);
        rcv_coupon_center = findViewById(R.id.rcv_coupon_center);
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The adapter is built before the first request, so the response has rows to fill instead
        // of hitting the null check in onSuccess.
        initAdapter();

        getCouponList();
    }

    private void initAdapter() {
        rcv_coupon_center.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_coupon_center.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(10, 10));
        mCouponListAdapter = new CouponCenterAdapter(mContext, new ArrayList<>());
        mCouponListAdapter.bindToRecyclerView(rcv_coupon_center);
        mCouponListAdapter.setCenterEmpty(getLayoutInflater(), rcv_coupon_center);
        mCouponListAdapter.setEmptyIcon(R.mipmap.icon_empty_coupon);
        // The empty-state text and login button are chosen once, from the login state at setup.
        // Nothing else in this class updates them later.
        mCouponListAdapter.setEmptyText(ActivityUtils.isLogined(this, false) ?
                R.string.text_empty_coupon : R.string.text_check_after_login);
        mCouponListAdapter.setEmptyButtonVisibility(!ActivityUtils.isLogined(this, false));
        mCouponListAdapter.setEmptyButtonText(R.string.text_to_login);
        mCouponListAdapter.setEmptyButtonClick(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                // The result is ignored here. Unlike the setup calls, this passes true as the
                // second argument.
                ActivityUtils.isLogined(CouponCenterActivity.this, true);
            }
        });
    }

    @Override
    protected void onInitListener() {
        nav_coupon_center.setOnNavigationBarClickListener(this);
        refresh_coupon_center.setOnRefreshListener(this);
        mCouponListAdapter.setOnItemChildClickListener(this);
        mCouponListAdapter.setOnLoadMoreListener(this, rcv_coupon_center);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        // The user's own coupon list opens only when isLogined(this, true) returns true.
        if (!ActivityUtils.isLogined(this, true)) return;
        startActivity(new Intent(mContext, UserCouponListActivity.class));
    }

    @Override
    public void onRefresh() {
        getCouponList();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside the adapter's current data are rejected before getItem reads them.
        if (CommonUtils.isArrayIndexOutOfBounds(mCouponListAdapter.getData(), position)) return;
        if (view.getId() == R.id.tv_coupon_list_get) {
            doGetCoupon(mCouponListAdapter.getItem(position).getId());
        }
    }

    /** 领取优惠券 */
    private void doGetCoupon(String couponId) {
        // Claiming stops, with no dialog shown, when showEmptyShortToast returns true for the id.
        if (ToastUtils.showEmptyShortToast(couponId, R.string.text_exception_id)) return;
        showLoadingDialog();
        CouponApiIO.getInstance().doGetCoupon(couponId, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson entity) {
                EventBus.getDefault().post(new RefreshUserInfoEvent());
                EventBus.getDefault().post(new RefreshCouponEvent());
                // The dialog stays open here. The reload's onComplete dismisses it, and this
                // callback's own onComplete does nothing.
                getCouponList();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                dismissDialog();
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /** 获取优惠券列表 */
    private void getCouponList() {
        // When the user is not logged in, no request is sent. Only the pull-to-refresh spinner is
        // stopped, so the list keeps its current rows or empty view.
        if (!ActivityUtils.isLogined(this, false)) {
            refresh_coupon_center.setRefreshing(false);
            return;
        }
        // Always requests page 1. onSuccess sets mPage to 2, so the first load-more asks for page
        // 2; a failed reload keeps the current paging.
        // A pull-to-refresh already shows its own spinner, so the dialog is only for other
        // reloads. onComplete clears both.
        if (!refresh_coupon_center.isRefreshing()) showLoadingDialog();

        CouponApiIO.getInstance().getCouponList(1, new APIRequestCallback<CouponJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(CouponJson entity) {
                if (mCouponListAdapter == null) return;
                mPage = 2;
                // The old rows are cleared before the new ones are added, so a reload replaces the
                // list rather than appending a second copy of page 1.
                mCouponListAdapter.getData().clear();
                mCouponListAdapter.addData(entity.getData().getRecords());

                // loadMoreComplete leaves load-more armed for the next page. loadMoreEnd shows the
                // end-of-list footer and stops further load-more calls.
                if (CommonUtils.isHasMoreData(entity.getData().getRecords())) {
                    mCouponListAdapter.loadMoreComplete();
                } else {
                    mCouponListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                // Marks the load-more footer as failed so that a later scroll can retry.
                if (mCouponListAdapter != null) mCouponListAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                if (refresh_coupon_center != null) refresh_coupon_center.setRefreshing(false);
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Shows no dialog or spinner, which is why this callback's onComplete is empty.
        CouponApiIO.getInstance().getCouponList(mPage, new APIRequestCallback<CouponJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(CouponJson entity) {
                if (mCouponListAdapter == null) return;
                // mPage advances only on success, so a failed request for page 3 is retried as
                // page 3.
                mPage ++;
                mCouponListAdapter.addData(entity.getData().getRecords());

                if (CommonUtils.isHasMoreData(entity.getData().getRecords())) {
                    mCouponListAdapter.loadMoreComplete();
                } else {
                    mCouponListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mCouponListAdapter != null) mCouponListAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_coupon_center;
    }
}
