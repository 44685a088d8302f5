/*
 * Hosts the after-sales order list as three tabs, each an AfterSalesOrderListFragment built with
 * the argument "1", "2" or "3". Each fragment is created the first time its tab is needed and then
 * kept in a field, so returning to a tab reuses the same instance. mCurrentFragment tracks the
 * fragment on screen and is passed to switchFragment as the one to leave. The first tab's fragment
 * is added during onInitData, so it shows before any tab is clicked.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.fragment.user.order.AfterSalesOrderListFragment;

public class AfterSalesOrderListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnSwitchTabClickListener {
    private NavigationBarLayout nav_after_sales_order_list;
    private SwitchTabIndicatorLayout tab_after_sales_order_list;
    /**
     * Each of the three fields stays null until its tab is first shown, then keeps its instance
     * for later switches.
     */
    private AfterSalesOrderListFragment mWaitDealFragment;
    private AfterSalesOrderListFragment mInDealFragment;
    private AfterSalesOrderListFragment mAlreadyDoneFragment;
    /**
     * Always holds the fragment currently placed in fl_after_sales_order_list. Every switch
     * overwrites it with switchFragment's return value.
     */
    private BaseFragment mCurrentFragment;

    @Override
    protected void onInitView() {
        nav_after_sales_order_list = findViewById(R.id.nav_after_sales_order_list);
        tab_after_sales_order_list = findViewById(R.id.tab_after_sales_order_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The tab order must match the position checks in onSwitchTabClick: 0 is waiting, 1 is in
        // progress, 2 is done.
        tab_after_sales_order_list.addTabMenus(new String[]{getString(R.string.text_wait_for_deal),
                getString(R.string.text_in_deal),
                getString(R.string.text_already_done)
        });
        initFragment();
    }

    private void initFragment() {
        // Uses the same lazy creation as toWaitDealOrderFragment, so the starting fragment and the
        // fragment shown on returning to tab 0 are one instance.
        if (mWaitDealFragment == null) {
            mWaitDealFragment = AfterSalesOrderListFragment.newInstance("1");
        }
        // addFragment is used here because no fragment is current yet, and its result becomes the
        // first value of mCurrentFragment.
        mCurrentFragment = addFragment(mWaitDealFragment, R.id.fl_after_sales_order_list);
    }

    @Override
    protected void onInitListener() {
        nav_after_sales_order_list.setOnNavigationBarClickListener(this);
        tab_after_sales_order_list.addSwitchTabClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_after_sales_order_list;
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onSwitchTabClick(View lastFocusedItem, View currentFocusItem, int position) {
        // Positions outside 0 to 2 match no branch and leave the current fragment in place.
        if (position == 0) { // 待处理
            toWaitDealOrderFragment();
        } else if (position == 1) { // 处理中
            toInDealOrderFragment();
        } else if (position == 2) { // 已完成
            toAlreadyDoneOrderFragment();
        }
    }

    private void toWaitDealOrderFragment() {
        if (mWaitDealFragment == null) {
            mWaitDealFragment = AfterSalesOrderListFragment.newInstance("1");
        }
        // Storing the returned fragment keeps mCurrentFragment right for the next switch.
        mCurrentFragment = switchFragment(mCurrentFragment, mWaitDealFragment, R.id.fl_after_sales_order_list);
    }

    private void toInDealOrderFragment() {
        if (mInDealFragment == null) {
            mInDealFragment = AfterSalesOrderListFragment.newInstance("2");
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mInDealFragment, R.id.fl_after_sales_order_list);
    }

    private void toAlreadyDoneOrderFragment() {
        if (mAlreadyDoneFragment == null) {
            mAlreadyDoneFragment = AfterSalesOrderListFragment.newInstance("3");
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mAlreadyDoneFragment, R.id.fl_after_sales_order_list);
    }
}
