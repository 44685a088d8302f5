/*
 * Builds the service page as a fixed grid of section titles and entries, then routes a tap on an
 * entry by its position in that list. Depending on the entry, a tap opens a native activity, opens
 * a WebActivity with a fixed page address, or pushes a route onto the app's Flutter engine and
 * opens a FlutterActivity bound to that cached engine. Several entries first require login through
 * ActivityUtils.isLogined. Because onItemClick switches on position, the order of the addData
 * calls in initAdapter and the case numbers must change together.
 */
package com.melrotra.meiyi.ui.fragment.service;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.service.ServicePageAdapter;
import com.melrotra.meiyi.entity.service.ServiceInfo;
import com.melrotra.meiyi.ui.activity.common.AfterSaleServiceWebActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.coupon.CouponCenterActivity;
import com.melrotra.meiyi.ui.activity.points.PointsMallActivity;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;

/**
 * 功能描述: 服务页
 */
public class ServicePageFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private MRecyclerView rcv_service_page;
    private ServicePageAdapter mServicePageAdapter;

    public static ServicePageFragment newInstance() {
        return new ServicePageFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_service_page;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onInitView(View view) {
        rcv_service_page = (MRecyclerView) findViewById(R.id.rcv_service_page);
    }

    @Override
    protected void onInitData() {
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created first because getServicePageGridLayout takes it as an argument.
        mServicePageAdapter = new ServicePageAdapter(new ArrayList<>());
        mServicePageAdapter.bindToRecyclerView(rcv_service_page);
        rcv_service_page.setLayoutManager(RecyclerUtils.getServicePageGridLayout(mContext, mServicePageAdapter));
        // Data positions: 0 title; 1 to 4 purchase, order search, after-sales and manual; 5 title;
        // 6 to 8 VIP, points mall and coupons; 9 an item built from zero icon and text ids; 10
        // title; 11 park and 12 cloud; 13 and 14 again zero items. The case numbers in onItemClick
        // are these positions.
        mServicePageAdapter.addData(new ServiceInfo(0, R.string.text_heart_service, ServiceInfo.ITEM_TYPE_TITLE));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_publish_purchase, R.string.text_publish_purchase));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_order_search, R.string.text_order_search));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_after_sales, R.string.text_after_sales_service));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_e_book, R.string.text_product_manual));
        mServicePageAdapter.addData(new ServiceInfo(0, R.string.text_vip_benefit_center, ServiceInfo.ITEM_TYPE_TITLE));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_vip, R.string.text_vip_benefits));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_points_mall, R.string.text_points_mall));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_coupon, R.string.text_get_coupon_center));
        // ServiceInfo(0, 0) carries zero icon and text ids and has no case in onItemClick, so
        // tapping it does nothing.
        mServicePageAdapter.addData(new ServiceInfo(0, 0));
        mServicePageAdapter.addData(new ServiceInfo(0, R.string.text_device_cloud_service, ServiceInfo.ITEM_TYPE_TITLE, true));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_park, R.string.text_melrotra_park));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_home_grid_cloud, R.string.text_melrotra_cloud));
        mServicePageAdapter.addData(new ServiceInfo(0, 0));
        mServicePageAdapter.addData(new ServiceInfo(0, 0));
    }

    @Override
    protected void onInitListener() {
        mServicePageAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Titles are skipped by view type. getItemViewType takes adapter positions, so the header
        // count is added to the data position; for example, with one header, data position 5 (the
        // VIP title) is checked at adapter position 6.
        if (adapter.getItemViewType(position + adapter.getHeaderLayoutCount()) != ServiceInfo.ITEM_TYPE_COMMON) {
            return;
        }
        FlutterEngine flutterEngine;
        switch (position) {
            case 1: // 发布采购
                // Purchase, order search and the device cloud entry return here when isLogined
                // reports no login; the after-sales, manual, web and mall entries need no login.
                if (!ActivityUtils.isLogined(this, true)) return;
                flutterEngine = App.getInstance().getFlutterEngine();
                // The route is pushed on the engine's navigation channel before the activity
                // starts, so the cached engine is already told to open that route when
                // FlutterActivity attaches to it.
                flutterEngine.getNavigationChannel().pushRoute("/purchase");
                // withCachedEngine looks the engine up in FlutterEngineCache by this id, so it
                // must match the id the engine was cached under; every Flutter entry here uses the
                // same id.
                startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                break;
            case 2: // 订单查询
                if (!ActivityUtils.isLogined(this, true)) return;
                flutterEngine = App.getInstance().getFlutterEngine();
                flutterEngine.getNavigationChannel().pushRoute("/k3_order");
                startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                break;
            case 3: // 售后服务
                startActivity(new Intent(mContext, AfterSaleServiceWebActivity.class));
                break;
            case 4: // 产品说明书
                flutterEngine = App.getInstance().getFlutterEngine();
                flutterEngine.getNavigationChannel().pushRoute("/ebook");
                startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                break;
            case 6: // VIP会员权益
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra("keyTitle", getString(R.string.text_vip_benefits))
                        .putExtra("keyUrl", "https://pages.example/p/abrgktof"));
                break;
            case 7: // 积分商城
                startActivity(new Intent(mContext, PointsMallActivity.class));
                break;
            case 8: // 领取优惠券
                startActivity(new Intent(mContext, CouponCenterActivity.class));
                break;
            case 11: // 云园
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra("keyTitle", getString(R.string.text_melrotra_park))
                        .putExtra("keyUrl", "https://pages.example/p/qs2qec2p"));
                break;
            // Position 12 is the entry added with text_melrotra_cloud; it requires login and opens
            // the flutter_machine route.
            case 12: // 设备云服务
                if (!ActivityUtils.isLogined(this, true)) return;
                flutterEngine = App.getInstance().getFlutterEngine();
                flutterEngine.getNavigationChannel().pushRoute("/flutter_machine");
                startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                break;
        }
    }
}
