/*
 * Shows the user's own coupons filtered by a three-tab status selector, with paging, and sends an
 * unused coupon's button to the place the coupon applies to. The selected tab sets a status code.
 * getCouponList reloads page 1 for that status, and onLoadMoreRequested appends page mPage.
 * mLoadGeneration is bumped on every reload so that a load-more response begun before a reload is
 * ignored. A RefreshCouponEvent on EventBus only sets a flag, and the actual reload happens at the
 * next onResume. Registration happens in onInitListener and removal in onDestroy.
 */
package com.melrotra.meiyi.ui.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.coupon.UserCouponListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.coupon.UserCouponJson;
import com.melrotra.meiyi.entity.event.RefreshCouponEvent;
import com.melrotra.meiyi.io.api.CouponApiIO;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的优惠券
 */
public class UserCouponListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        OnSwitchTabClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_user_coupon_list;
    private SwitchTabIndicatorLayout tab_user_coupon_list;
    private MSwipeRefreshLayout refresh_user_coupon_list;
    private MRecyclerView rcv_user_coupon_list;


    private UserCouponListAdapter mCouponListAdapter;

    /**
     * Status code sent to the server. It is null until the first getCouponList sets "1". Tabs 0, 1
     * and 2 map to "1", "2" and "3".
     */
    private String mCouponStatus;
    private int mPage = 1;
    /**
     * Reload counter. For example, a load-more starts with generation 3, then the user switches
     * tab, making it 4. The late response sees 3 ≠ 4 and is not appended to the new status's rows.
     */
    private int mLoadGeneration;

    @Override
    protected void onInitView() {
        nav_user_coupon_list = findViewById(R.id.nav_user_coupon_list);
        tab_user_coupon_list = findViewById(R.id.tab_user_coupon_list);
        refresh_user_coupon_list = findViewById(R.id.refresh_user_coupon_list);
        rcv_user_coupon_list = findViewById(R.id.rcv_user_coupon_list);
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Tab order matters because onSwitchTabClick maps positions 0 to 2 onto status codes by
        // index.
        tab_user_coupon_list.addTabMenus(new String[]{
                getString(R.string.text_not_used), getString(R.string.text_already_used), getString(R.string.text_already_invalid)
        });
        initAdapter();
        getCouponList();
    }

    private void initAdapter() {
        rcv_user_coupon_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_user_coupon_list.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(10, 10));
        mCouponListAdapter = new UserCouponListAdapter(mContext, new ArrayList<>());
        mCouponListAdapter.bindToRecyclerView(rcv_user_coupon_list);
        mCouponListAdapter.setCenterEmpty(getLayoutInflater(), rcv_user_coupon_list);
    }

    @Override
    protected void onInitListener() {
        nav_user_coupon_list.setOnNavigationBarClickListener(this);
        tab_user_coupon_list.addSwitchTabClickListener(this);
        refresh_user_coupon_list.setOnRefreshListener(this);
        mCouponListAdapter.setOnItemChildClickListener(this);
        mCouponListAdapter.setOnLoadMoreListener(this, rcv_user_coupon_list);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * Set by RefreshCouponEvent and cleared only by a successful reload, so a failed reload is
     * tried again at the next resume.
     */
    private boolean isNeedRefreshCoupon;
    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefreshCoupon) getCouponList();
    }

    @Override
    public void onSwitchTabClick(View view, View switchTabView, int position) {
        // For example, position 1 selects "2". Any position other than 1 or 2 falls back to "1".
        mCouponStatus = position == 2 ? "3" : (position == 1 ? "2" : "1");
        getCouponList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshCouponEvent event) {
        // Only flags the list. Reloading is deferred to onResume so it happens when this screen is
        // shown again.
        isNeedRefreshCoupon = true;
    }

    @Override
    public void onRefresh() {
        getCouponList();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isArrayIndexOutOfBounds(mCouponListAdapter.getData(), position)) return;
        if (view.getId() == R.id.tv_user_coupon_list_get) {
            doUseCoupon(mCouponListAdapter.getItem(position));
        }
    }

    /** 使用优惠券 */
    private void doUseCoupon(UserCouponJson.UserCouponList item) {
        if (item == null) return;
        // Gives an item with no shop coupon an empty UserCouponInfo, so the getShopCoupon() reads
        // below have an object.
        if (item.getShopCoupon() == null) item.setShopCoupon(new UserCouponJson.UserCouponInfo());
        // These status codes are the same ones the second and third tabs request.
        if ("2".equals(item.getStatus()) || "3".equals(item.getStatus())) {//已使用、已失效
            return;
        } else if ("0".equals(item.getShopCoupon().getStatus())) {//优惠券状态
            return;
        } else {
            // Place "3" opens the goods list filtered by placeVal as a category id. Place "2"
            // opens that goods item's details with keyType 4. Any other place opens MainActivity
            // with keyType 3.
            if ("3".equals(item.getShopCoupon().getPlace())) {//跳转去列表
                startActivity(new Intent(mContext, GoodsListActivity.class)
                        .putExtra("keyCategoryId", item.getShopCoupon().getPlaceVal()));
            } else if ("2".equals(item.getShopCoupon().getPlace())) {//跳转去详情
                startActivity(new Intent(mContext, GoodsInfoActivity.class)
                        .putExtra("keyType", 4)
                        .putExtra("keyGoodsId", item.getShopCoupon().getPlaceVal()));
            } else {//跳转去首页
                startActivity(new Intent(mContext, MainActivity.class).putExtra("keyType", 3));
            }
        }
    }

    /** 获取优惠券列表 */
    private void getCouponList() {
        // Covers the first load, before any tab has been clicked.
        if (StringUtils.isEmpty(mCouponStatus)) mCouponStatus = "1";
        // A pull-to-refresh already shows its own spinner, so the dialog is only for reloads from
        // a tab switch, resume or first load. onComplete clears both.
        if (!refresh_user_coupon_list.isRefreshing()) showLoadingDialog();

        // Always requests page 1 for the current status. onSuccess sets mPage to 2 and replaces
        // the list, so switching tabs discards rows of the previous status; a failed reload of the
        // same status keeps the current rows and paging.
        mLoadGeneration++;
        CouponApiIO.getInstance().getUserCouponList(mCouponStatus, 1, new APIRequestCallback<UserCouponJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UserCouponJson entity) {
                if (mCouponListAdapter == null) return;
                // The resume flag is cleared only once fresh rows have arrived.
                isNeedRefreshCoupon = false;
                mPage = 2;
                mCouponListAdapter.getData().clear();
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
                // Also used on reload failure, so the load-more footer shows the failed state
                // instead of staying in loading.
                if (mCouponListAdapter != null) mCouponListAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                if (refresh_user_coupon_list != null) refresh_user_coupon_list.setRefreshing(false);
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Captured before the request so that the callbacks can tell whether a reload happened
        // while it was in flight.
        final int generation = mLoadGeneration;
        CouponApiIO.getInstance().getUserCouponList(mCouponStatus, mPage, new APIRequestCallback<UserCouponJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UserCouponJson entity) {
                // A stale response neither appends rows nor advances mPage, so the page counter
                // stays at 2 as set by the newer reload.
                if (mCouponListAdapter == null || generation != mLoadGeneration) return;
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
                // A stale failure is also silenced, so it cannot mark the new list's footer as
                // failed or show an outdated toast.
                if (generation != mLoadGeneration) return;
                ToastUtils.showShort(error._2);
                if (mCouponListAdapter != null) mCouponListAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the activity is torn down so EventBus stops delivering
        // RefreshCouponEvent to it.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_user_coupon_list;
    }
}
