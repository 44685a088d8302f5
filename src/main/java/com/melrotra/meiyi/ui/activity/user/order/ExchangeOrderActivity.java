/*
 * Hosts a four-tab list of points-exchange orders and swaps one ExchangeOrderFragment per tab into
 * the R.id.fl_exchange_order container. onInitData adds the tab labels and attaches the first
 * fragment. Each later tab click goes through onSwitchTabClick to a to...Fragment method, which
 * creates that tab's fragment on first use and hands it to switchFragment along with
 * mCurrentFragment. mCurrentFragment is the shared state that records which fragment is showing,
 * so every switch must store switchFragment's return value back into it.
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
import com.melrotra.meiyi.ui.fragment.user.order.ExchangeOrderFragment;

/**
 * 文件描述:积分订单页
 */
public class ExchangeOrderActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        OnSwitchTabClickListener {

    private NavigationBarLayout nav_exchange_order;
    private SwitchTabIndicatorLayout tab_exchange_order;

    /**
     * Each tab has its own fragment, created lazily and then kept for reuse. The string given to
     * newInstance matches the tab position, "0" to "3".
     */
    private ExchangeOrderFragment mAllOrderFragment, mInPrepareOrderFragment;
    private ExchangeOrderFragment mWaitDeliverOrderFragment, mAlreadyDoneFragment;
    /**
     * The fragment currently in the container. It is passed as the outgoing fragment on the next
     * switch.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_exchange_order;
    }

    @Override
    protected void onInitView() {
        nav_exchange_order = findViewById(R.id.nav_exchange_order);
        tab_exchange_order = findViewById(R.id.tab_exchange_order);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        tab_exchange_order.addTabMenus(getString(R.string.text_all), getString(R.string.text_in_prepare),
                getString(R.string.text_wait_for_receipt), getString(R.string.text_already_done));
        initFragment();
    }

    private void initFragment() {
        if (mAllOrderFragment == null) {
            mAllOrderFragment = ExchangeOrderFragment.newInstance("0");
        }
        // The first tab is attached with addFragment rather than switched to. Its result seeds
        // mCurrentFragment, so the first tab click already has an outgoing fragment.
        mCurrentFragment = addFragment(mAllOrderFragment, R.id.fl_exchange_order);
    }

    @Override
    protected void onInitListener() {
        nav_exchange_order.setOnNavigationBarClickListener(this);
        tab_exchange_order.addSwitchTabClickListener(this);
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

    }

    @Override
    public void onSwitchTabClick(View v, View tabView, int position) {
        // Positions follow the order of the labels added in onInitData: 0 all, 1 in preparation, 2
        // waiting for receipt, 3 done. Any other position is ignored.
        if (position == 0) {
            toAllOrderFragment();
        } else if (position == 1) {
            toInPrepareOrderFragment();
        } else if (position == 2) {
            toWaitForDeliverOrderFragment();
        } else if (position == 3) {
            toAlreadyDoneOrderFragment();
        }
    }

    /**
     * Reuses the fragment built by initFragment when it exists, so returning to tab 0 does not
     * create a second instance.
     */
    private void toAllOrderFragment() {
        if (mAllOrderFragment == null) {
            mAllOrderFragment = ExchangeOrderFragment.newInstance("0");
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mAllOrderFragment, R.id.fl_exchange_order);
    }

    private void toInPrepareOrderFragment() {
        if (mInPrepareOrderFragment == null) {
            mInPrepareOrderFragment = ExchangeOrderFragment.newInstance("1");
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mInPrepareOrderFragment, R.id.fl_exchange_order);
    }

    private void toWaitForDeliverOrderFragment() {
        if (mWaitDeliverOrderFragment == null) {
            mWaitDeliverOrderFragment = ExchangeOrderFragment.newInstance("2");
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mWaitDeliverOrderFragment, R.id.fl_exchange_order);
    }

    private void toAlreadyDoneOrderFragment() {
        if (mAlreadyDoneFragment == null) {
            mAlreadyDoneFragment = ExchangeOrderFragment.newInstance("3");
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mAlreadyDoneFragment, R.id.fl_exchange_order);
    }

}
