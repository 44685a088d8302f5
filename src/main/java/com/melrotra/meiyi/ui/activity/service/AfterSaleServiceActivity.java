/*
 * Shows a two-tile after-sale menu in a two-column grid and sends each tile to its own screen. The
 * tiles are added in a fixed order and onItemClick maps their positions to destinations, so the
 * two must change together.
 */
package com.melrotra.meiyi.ui.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.service.ServicePageAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.entity.service.ServiceInfo;
import com.melrotra.meiyi.ui.activity.user.order.AfterSalesOrderListActivity;
import com.melrotra.meiyi.utils.RecyclerUtils;

import java.util.ArrayList;

public class AfterSaleServiceActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.OnItemClickListener {

    private NavigationBarLayout nav_after_sale_service;
    private MRecyclerView rcv_after_sale_service;

    private ServicePageAdapter mServicePageAdapter;

    @Override
    protected void onInitView() {
        nav_after_sale_service = findViewById(R.id.nav_after_sale_service);
        rcv_after_sale_service = findViewById(R.id.rcv_after_sale_service);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initAdapter();
    }

    private void initAdapter() {
        rcv_after_sale_service.setLayoutManager(RecyclerUtils.getVerticalGridLayout(mContext, 2));
        rcv_after_sale_service.addItemDecoration(GridItemDecoration.getItemDPDecoration(12, 15));
        mServicePageAdapter = new ServicePageAdapter(new ArrayList<>());
        mServicePageAdapter.bindToRecyclerView(rcv_after_sale_service);

        // The order of addData fixes the positions: this tile is 0 and the next is 1, matching the
        // cases in onItemClick.
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_after_sales, R.string.text_apply_after_sale_service));
        mServicePageAdapter.addData(new ServiceInfo(R.mipmap.icon_service_grid_after_sales, R.string.text_my_after_sales));
    }

    /**
     * Relies on the adapter created in onInitData already existing.
     */
    @Override
    protected void onInitListener() {
        nav_after_sale_service.setOnNavigationBarClickListener(this);
        mServicePageAdapter.setOnItemClickListener(this);
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_after_sale_service;
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * Dispatches by position only. Position 0 opens the product picker and position 1 opens the
     * after-sales order list; any other position does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(mContext, AfterSaleProductServiceActivity.class));
                break;
            case 1:
                startActivity(new Intent(mContext, AfterSalesOrderListActivity.class));
                break;
        }
    }
}
