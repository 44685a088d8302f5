/*
 * Builds the user-centre tab: a profile header, three counters (points, coupons, favourites), a
 * five-cell shop-order grid and a twelve-cell feature menu, each of which opens a native screen or
 * a Flutter route. Profile data reaches the screen through getUserInfo, which is called from
 * onInitData, pull-to-refresh, a qualifying return from UserSettingActivity, and, when an EventBus
 * RefreshUserInfoEvent has set isNeedRefreshUserInfo, from onResume or onHiddenChanged while
 * visible. A successful fetch writes the fields into UserInfoSingleton before updating the views
 * and clears the flag. Most taps first check login and return early if it fails; the order in
 * which grid cells are added defines the positions onItemClick switches on.
 */
package com.melrotra.meiyi.ui.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrovel.library.entity.IconNameIntroduce;
import com.melrovel.library.entity.IconNameValue;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.UserPageGridMenuAdapter;
import com.melrotra.meiyi.adapter.user.UserPageOrderAdapter;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.common.listener.OnCheckUpdaterListener;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.entity.event.RefreshUserRoleEvent;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.io.http.HttpUrls;
import com.melrotra.meiyi.ui.activity.common.ActWebActivity;
import com.melrotra.meiyi.ui.activity.common.FeedbackActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.coupon.UserCouponListActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallAfterSalesOrderListActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderListActivity;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;
import com.melrotra.meiyi.ui.activity.user.collect.MyCollectActivity;
import com.melrotra.meiyi.ui.activity.user.invoice.InvoiceListActivity;
import com.melrotra.meiyi.ui.activity.user.order.AfterSalesOrderListActivity;
import com.melrotra.meiyi.ui.activity.user.order.ExchangeOrderActivity;
import com.melrotra.meiyi.ui.activity.user.points.MyPointsActivity;
import com.melrotra.meiyi.ui.activity.user.setting.UserSettingActivity;
import com.melrotra.meiyi.ui.fragment.base.BaseTrackFragment;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import io.flutter.embedding.android.FlutterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPageFragment extends BaseTrackFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the request code and as the result code that onActivityResult must see before
     * it reloads, so UserSettingActivity has to return this exact value as its result.
     */
    private final int REQ_USER_SETTING_CODE = 1;

    private MSwipeRefreshLayout refresh_user_page;

    private CircleImageView iv_user_page_avatar;
    private MImageView iv_user_page_arrow;
    private MTextView tv_user_page_nickname, tv_user_page_vip_level;
    private View v_user_page_info;

    private TextTextArrowLayout ttal_user_page_points, ttal_user_page_coupon, ttal_user_page_collect, ttal_user_page_all_order;
    private NoScrollGridView gv_user_page_mall_order;
    private NoScrollGridView gv_user_page_menu;

    private UserPageOrderAdapter mMallOrderGridMenuAdapter;
    private UserPageGridMenuAdapter mMGridMenuAdapter;

    /**
     * Stays null if the host activity does not implement the interface; the "check update" menu
     * cell tests for null before calling it.
     */
    private OnCheckUpdaterListener onCheckUpdaterListener;
    /**
     * Set by RefreshUserInfoEvent and cleared only in a successful fetch, so a failed fetch leaves
     * it true and the next resume or un-hide retries.
     */
    private boolean isNeedRefreshUserInfo;

    public static UserPageFragment newInstance() {
        return new UserPageFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that fails the cast is only logged, so the fragment still attaches without update
        // checking instead of crashing.
        try {
            onCheckUpdaterListener = (OnCheckUpdaterListener) context;
        } catch (ClassCastException e) {
            LogUtils.e(context.toString() + "must implements OnCheckUpdaterListener");
        }
    }

    @Override
    protected void onInitView(View view) {
        refresh_user_page = findViewById(R.id.refresh_user_page);

        iv_user_page_avatar = findViewById(R.id.iv_user_page_avatar);
        iv_user_page_arrow = findViewById(R.id.iv_user_page_arrow);
        tv_user_page_nickname = findViewById(R.id.tv_user_page_nickname);
        tv_user_page_vip_level = findViewById(R.id.tv_user_page_vip_level);
        v_user_page_info = findViewById(R.id.v_user_page_info);

        ttal_user_page_points = findViewById(R.id.ttal_user_page_points);
        ttal_user_page_coupon = findViewById(R.id.ttal_user_page_coupon);
        ttal_user_page_collect = findViewById(R.id.ttal_user_page_collect);
        ttal_user_page_all_order = findViewById(R.id.ttal_user_page_all_order);
        gv_user_page_mall_order = findViewById(R.id.gv_user_page_mall_order);

        gv_user_page_menu = findViewById(R.id.gv_user_page_menu);
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_user_page;
    }

    @Override
    protected void onInitData() {
        // Display-only login check (second argument false), whereas the tap handlers pass true
        // before opening a screen; the real nickname replaces this placeholder once getUserInfo
        // succeeds.
        tv_user_page_nickname.setText(ActivityUtils.isLogined(this, false) ? R.string.text_nickname : R.string.text_register_or_login);

        initMallOrderAdapter();
        initMenuAdapter();

        getAllRequest();
    }


    /**
     * Cell order here is the position contract for the mall-order branch of onItemClick: 0 pay, 1
     * receipt, 2 evaluate, 3 done, 4 refund or after-sales. Adding or reordering a cell requires
     * changing that switch too.
     */
    private void initMallOrderAdapter() {
        mMallOrderGridMenuAdapter = new UserPageOrderAdapter(mContext);
        mMallOrderGridMenuAdapter.addOne(new IconNameValue(R.mipmap.icon_user_grid_wait_pay, R.string.text_wait_for_pay));
        mMallOrderGridMenuAdapter.addOne(new IconNameValue(R.mipmap.icon_user_grid_wait_receipt, R.string.text_wait_for_receipt));
        mMallOrderGridMenuAdapter.addOne(new IconNameValue(R.mipmap.icon_user_grid_wait_evaluate, R.string.text_wait_for_evaluate));
        mMallOrderGridMenuAdapter.addOne(new IconNameValue(R.mipmap.icon_user_grid_already_done, R.string.text_already_done));
        mMallOrderGridMenuAdapter.addOne(new IconNameValue(R.mipmap.icon_user_grid_after_sales, R.string.text_refund_or_after_sales));
        gv_user_page_mall_order.setAdapter(mMallOrderGridMenuAdapter);
    }

    /**
     * Twelve cells whose insertion order fixes positions 0 to 11 in the menu branch of
     * onItemClick, for example position 10 is "check update" and 11 is "my prize"; keep both lists
     * in step.
     */
    private void initMenuAdapter() {
        mMGridMenuAdapter = new UserPageGridMenuAdapter(mContext);
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_points_order, R.string.text_points_order));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_delivery_address, R.string.text_deliver_address));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_my_after_sales, R.string.text_my_after_sales));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_invoice_manage, R.string.text_open_invoice_manage));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_publish_purchase, R.string.text_published_purchase));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_share, R.string.text_recommend_app));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_invite, R.string.text_my_invite_user));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_feedback, R.string.text_i_want_feedback));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_select_for_customer, R.string.text_select_sku_for_customer));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_about_us, R.string.text_about_us));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_update, R.string.text_check_update));
        mMGridMenuAdapter.addOne(new IconNameIntroduce(R.mipmap.icon_user_grid_prize, R.string.text_my_prize));
        gv_user_page_menu.setAdapter(mMGridMenuAdapter);
    }

    @Override
    protected void onInitListener() {
        refresh_user_page.setOnRefreshListener(this);

        v_user_page_info.setOnClickListener(this);
        ttal_user_page_points.setOnClickListener(this);
        ttal_user_page_coupon.setOnClickListener(this);
        ttal_user_page_collect.setOnClickListener(this);
        gv_user_page_mall_order.setOnItemClickListener(this);
        gv_user_page_menu.setOnItemClickListener(this);
        // The all-orders row reacts to its arrow text rather than the whole row, through a
        // listener that filters rapid repeat taps, and opens the order list with no order-type
        // extra.
        ttal_user_page_all_order.setArrowTextOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (!ActivityUtils.isLogined(UserPageFragment.this, true)) {
                    return;
                }
                startActivity(new Intent(mContext, MallOrderListActivity.class));
            }
        });

        // EventBus rejects a second registration of the same subscriber, so the guard keeps a
        // repeated onInitListener call from throwing; onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void widgetClick(View view) {
        // Branches on the ids of the four views that onInitListener registers with this fragment;
        // every branch needs a logged-in user, and only the profile header expects a result back.
        switch (view.getId()) {
            case R.id.v_user_page_info://个人信息
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }
                startActivityForResult(new Intent(mContext, UserSettingActivity.class), REQ_USER_SETTING_CODE);
                break;

            case R.id.ttal_user_page_points://积分中心
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }
                startActivity(new Intent(mContext, MyPointsActivity.class));
                break;
            case R.id.ttal_user_page_coupon://优惠券
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }
                startActivity(new Intent(mContext, UserCouponListActivity.class));
                break;
            case R.id.ttal_user_page_collect://我的收藏
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }
                startActivity(new Intent(mContext, MyCollectActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide do not get onResume when revealed, so this hook
        // gives the pending refresh a chance to run when the tab becomes visible again.
        doRefreshEvent(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the current hidden state so a resume while the tab is hidden behind another
        // fragment does not trigger a fetch.
        doRefreshEvent(isHidden());
    }

    /**
     * Fetches only when the page is visible and a RefreshUserInfoEvent has arrived since the last
     * successful load; otherwise it does nothing.
     */
    private void doRefreshEvent(boolean hidden) {
        if (hidden) {
            return;
        }
        if (isNeedRefreshUserInfo) {
            getUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal REQ_USER_SETTING_CODE; a cancelled return (result 0) or any other
        // result leaves the header as it was.
        if (resultCode == REQ_USER_SETTING_CODE && requestCode == REQ_USER_SETTING_CODE) {
            getAllRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        // Only marks the data stale; the fetch is deferred to doRefreshEvent so events received
        // while hidden or paused cost no request until the user sees the page.
        isNeedRefreshUserInfo = true;
    }

    @Override
    public void onRefresh() {
        getAllRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids use this fragment as their item listener, so the adapter instance identifies
        // which grid was tapped.
        if (parent.getAdapter() == mMallOrderGridMenuAdapter) {
            // One login check covers all five order cells, unlike the menu grid where cells 9 and
            // 10 skip it.
            if (!ActivityUtils.isLogined(this, true)) {
                return;
            }
            switch (position) {
                case 0://待付款
                    // Positions 0 to 3 reuse one list screen and differ only in the keyOrderType
                    // string: position 0 sends "2", 1 sends "4", 2 sends "5", 3 sends "6".
                    startActivity(new Intent(mContext, MallOrderListActivity.class).putExtra("keyOrderType", "2"));
                    break;

                case 1://待收货
                    startActivity(new Intent(mContext, MallOrderListActivity.class).putExtra("keyOrderType", "4"));
                    break;

                case 2://待评价
                    startActivity(new Intent(mContext, MallOrderListActivity.class).putExtra("keyOrderType", "5"));
                    break;

                case 3://已完成
                    startActivity(new Intent(mContext, MallOrderListActivity.class).putExtra("keyOrderType", "6"));
                    break;

                case 4://退款/售后
                    startActivity(new Intent(mContext, MallAfterSalesOrderListActivity.class));
                    break;
            }
        } else if (parent.getAdapter() == mMGridMenuAdapter) {
            switch (position) {
                case 0://积分订单
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    startActivity(new Intent(mContext, ExchangeOrderActivity.class));
                    break;

                case 1://收货地址
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    startActivity(new Intent(mContext, DeliveryAddressActivity.class));
                    break;

                case 2://我的售后
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    startActivity(new Intent(mContext, AfterSalesOrderListActivity.class));
                    break;

                case 3://发票管理
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    startActivity(new Intent(mContext, InvoiceListActivity.class));
                    break;

                case 4://已发布的采购
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    // The route is pushed onto the application's shared engine before the activity
                    // starts, so the cached engine already shows that page when FlutterActivity
                    // attaches; the id passed to withCachedEngine must match the one the engine
                    // was cached under or the activity cannot find it.
                    App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/purchaseList");
                    startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                    break;

                case 5://邀请用户
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/invite");
                    startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                    break;
                case 6://我的邀请用户
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/inviteList");
                    startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                    break;
                case 7://意见反馈
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    startActivity(new Intent(mContext, FeedbackActivity.class));
                    break;
                case 8://为客户选商品
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }
                    // Same screen slot, two Flutter routes: salesmen get the salesman selection
                    // flow, all other users the user flow, based on the role cached in
                    // UserInfoSingleton.
                    if (UserInfoSingleton.getInstance().isSalesman()) {
                        App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/salesmanSelectSku");
                    } else {
                        App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/userSelectSku");
                    }
                    startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                    break;

                // About us and check update work without login, so guests can reach them.
                case 9://关于我们
                    startActivity(new Intent(mContext, WebActivity.class).putExtra("keyType", WebActivity.WEB_TYPE_ABOUT_US));
                    break;
                case 10://检查版本更新
                    // Delegates to the host activity captured in onAttach; the tap is silently
                    // ignored if the host did not implement the listener.
                    if (onCheckUpdaterListener != null) {
                        onCheckUpdaterListener.onCheckUpdate();
                    }
                    break;
                case 11://我的奖品
                    if (!ActivityUtils.isLogined(this, true)) {
                        return;
                    }

                    // The prize page URL is the API constant, a hyphen and the current user token
                    // joined as one string, e.g. base + "-" + token, and the title reuses the menu
                    // label.
                    startActivity(new Intent(mContext, ActWebActivity.class)
                            .putExtra("keyUrl", HttpUrls.API_USER_PRIZE_LIST + "-"
                                    + UserInfoSingleton.getInstance().getGlobalUserToken())
                            .putExtra("keyTitle", getString(R.string.text_my_prize)));
                    break;
            }
        }
    }

    /**
     * Single entry point for init, pull-to-refresh and the settings return; at present it only
     * reloads user info.
     */
    private void getAllRequest() {
        getUserInfo();
    }

    private void getUserInfo() {
        // A logged-out user gets no request, but a pull gesture already in progress must still be
        // stopped or the spinner would keep turning.
        if (!ActivityUtils.isLogined(this, false)) {
            if (refresh_user_page.isRefreshing()) {
                refresh_user_page.setRefreshing(false);
            }
            return;
        }
        // During pull-to-refresh the swipe spinner is the progress indicator, so the dialog is
        // shown only for the other triggers; onComplete dismisses it in every case.
        if (!refresh_user_page.isRefreshing()) {
            showLoadingDialog();
        }

        // The selected state serves as a one-time flag: the crown icon and role label are set on
        // the first logged-in fetch, and afterwards only a role change in onSuccess rewrites the
        // label.
        if (!tv_user_page_vip_level.isSelected()) {
            tv_user_page_vip_level.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_vip_crown_p, 0, 0, 0);
            tv_user_page_vip_level.setText(UserInfoSingleton.getInstance().isSalesman() ? R.string.text_salesman : R.string.text_register_vip);
            tv_user_page_vip_level.setSelected(true);
        }

        UserApiIO.getInstance().getUserInfo(new APIRequestCallback<UserInfoJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(UserInfoJson jsonObject) {
                // Cleared before reading the response, so a later resume skips fetching until
                // another RefreshUserInfoEvent arrives.
                isNeedRefreshUserInfo = false;
                // Posts RefreshUserRoleEvent and updates the label only when refreshUserRole
                // returns true, so other subscribers hear about a role change rather than every
                // fetch.
                if (UserInfoSingleton.getInstance().refreshUserRole(jsonObject.getData().getUserType())) {
                    EventBus.getDefault().post(new RefreshUserRoleEvent());
                    tv_user_page_vip_level.setText(UserInfoSingleton.getInstance().isSalesman() ? R.string.text_salesman : R.string.text_register_vip);
                }
                // Caches the profile fields in the singleton so other screens can read them
                // without their own request.
                UserInfoSingleton.getInstance().refreshUserNickname(jsonObject.getData().getNickName());
                UserInfoSingleton.getInstance().refreshUserPhone(jsonObject.getData().getPhone());
                UserInfoSingleton.getInstance().refreshUserCompany(jsonObject.getData().getCompany());
                UserInfoSingleton.getInstance().refreshUserIsNameSelect(jsonObject.getData().getIsNameSelect());

                GlideUtils.loadAvatar(mContext, iv_user_page_avatar, jsonObject.getData().getHeadPortrait());

                tv_user_page_nickname.setText(jsonObject.getData().getNickName());
                // The three counters go through StringUtils.getNullEmptyConvertZero instead of
                // being set directly, so a missing count does not reach the row unconverted.
                ttal_user_page_points.setText(StringUtils.getNullEmptyConvertZero(jsonObject.getData().getTotalIntegral()));
                ttal_user_page_collect.setText(StringUtils.getNullEmptyConvertZero(jsonObject.getData().getUserCollectionCount()));
                ttal_user_page_coupon.setText(StringUtils.getNullEmptyConvertZero(jsonObject.getData().getUserCouponCount()));
            }

            @Override
            public void onError(Tuple2<Integer, String> entityError) {
                // Shows the message half of the error tuple; the integer half is not used here.
                ToastUtils.showShort(entityError._2);
            }

            @Override
            public void onComplete() {
                // Runs after success or error, so the loading dialog and the pull spinner are
                // always stopped; the null check tolerates a callback arriving before the views
                // were bound.
                dismissDialog();
                if (refresh_user_page != null)
                    refresh_user_page.setRefreshing(false);
            }
        });
    }

    @Override
    protected String getTrackKey() {
        // Fixed key this page supplies to BaseTrackFragment for its tracking.
        return "userCenter";
    }

    @Override
    public void onDestroy() {
        // Mirrors the guarded registration in onInitListener, so a fragment that never registered
        // does not reach unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
