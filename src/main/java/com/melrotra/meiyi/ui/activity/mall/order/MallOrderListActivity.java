/*
 * Shows the user's mall orders in six tabs, each a MallOrderListFragment created with type "1" to
 * "6" and hosted in a ViewPager. An order type passed in the intent selects the tab shown first.
 * Tab header clicks move the pager, and pager page changes update the header, so the two stay in
 * step.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.adapter.viewpager.TabFragmentAdapter;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.fragment.mall.order.MallOrderListFragment;
import com.melrotra.meiyi.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MallOrderListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener
                                                                        ,OnSwitchTabClickListener
                                                                        , ViewPager.OnPageChangeListener{

    private NavigationBarLayout nav_bar_mall_order_list;
    private SwitchTabIndicatorLayout tab_mall_order_list;
    private ViewPager vp_mall_order_list;

    private List<BaseLazyFragment> mFragmentList;
    private TabFragmentAdapter mTabFragmentAdapter;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_mall_order_list;
    }

    @Override
    protected void onInitView() {
        nav_bar_mall_order_list = findViewById(R.id.nav_bar_mall_order_list);
        tab_mall_order_list = findViewById(R.id.tab_mall_order_list);
        vp_mall_order_list = findViewById(R.id.vp_mall_order_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initTabAndAdapter();
    }

    /**
     * init tab and Adapter
     */
    private void initTabAndAdapter() {
        // The incoming order type is mapped to a tab index: "6"→5, "5"→4, "4"→3, "3"→2, "2"→1. Any other
        // value or null opens tab 0, 全部.
        String orderType = getStringExtra("keyOrderType");
        //tab: 0:全部，1:待支付，2:待发货，3:待收货，4:待评价，5:已完成
        int realIndex = 0;

        if("6".equals(orderType)) {
            realIndex = 5;
        } else if("5".equals(orderType)) {
            realIndex = 4;
        } else if("4".equals(orderType)) {
            realIndex = 3;
        } else if("3".equals(orderType)) {
            realIndex = 2;
        } else if("2".equals(orderType)) {
            realIndex = 1;
        } else {
            realIndex = 0; //全部
        }

        tab_mall_order_list.addTabMenus(realIndex,  new String[]{ getString(R.string.text_all)
                                                                ,getString(R.string.text_wait_for_pay)
                                                                ,getString(R.string.text_wait_for_deliver)
                                                                ,getString(R.string.text_wait_for_receipt)
                                                                ,getString(R.string.text_wait_for_evaluate)
                                                                ,getString(R.string.text_already_done)});

        // The titles array is sized to the tab count and its entries are never filled; the visible
        // labels come from the indicator's menus.
        String[] titles = new String[CommonUtils.getListSize(tab_mall_order_list.getTabList())];
        mFragmentList = new ArrayList<>(CommonUtils.getListSize(tab_mall_order_list.getTabList()));

        // Fragment order must match tab order: the page at index i gets type i+1. For example,
        // intent type "5" maps to tab 4, and the page at index 4 is newInstance("5").
        mFragmentList.add(MallOrderListFragment.newInstance("1"));
        mFragmentList.add(MallOrderListFragment.newInstance("2"));
        mFragmentList.add(MallOrderListFragment.newInstance("3"));
        mFragmentList.add(MallOrderListFragment.newInstance("4"));
        mFragmentList.add(MallOrderListFragment.newInstance("5"));
        mFragmentList.add(MallOrderListFragment.newInstance("6"));

        mTabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragmentList, titles);
        // A limit of 5 around the current page keeps all six fragments alive once created.
        vp_mall_order_list.setOffscreenPageLimit(5);//ViewPager的缓存为5页
        vp_mall_order_list.setAdapter(mTabFragmentAdapter);
        // Runs after setAdapter so the adapter exists when it is notified.
        setViewPagerDefaultItem(realIndex);
    }

    /**
     * set ViewPager DefaultItem
     * @param item
     */
    private void setViewPagerDefaultItem(int item) {
        // Reflection writes the pager's private mCurItem field so the adapter refresh below
        // already uses the target page. If this fails, the exception is printed and setCurrentItem
        // still selects the page.
        try {
            Class<?> vpc = Class.forName("androidx.viewpager.widget.ViewPager");
            Field mCurItem = vpc.getDeclaredField("mCurItem");
            mCurItem.setAccessible(true);
            mCurItem.setInt(vp_mall_order_list, item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh is followed by setCurrentItem, which moves the pager to the target page.
        mTabFragmentAdapter.notifyDataSetChanged();
        vp_mall_order_list.setCurrentItem(item);
    }

    @Override
    protected void onInitListener() {
        nav_bar_mall_order_list.setOnNavigationBarClickListener(this);
        tab_mall_order_list.addSwitchTabClickListener(this);
        vp_mall_order_list.addOnPageChangeListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    /***************************************Event Method*******************************************/
    @Override
    public void onBackClick(android.view.View v) {
        finish();
    }

    @Override
    public void onEditClick(android.view.View v) {
    }

    /**
     * 分类标签点击监听
     * @param viewGroup
     * @param childItem
     * @param index
     */
    @Override
    public void onSwitchTabClick(View viewGroup, View childItem, int index) {
        // A header click moves the pager; onPageSelected then moves the header's highlight.
        vp_mall_order_list.setCurrentItem(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header highlight in step when the user swipes between pages.
        tab_mall_order_list.setChooseIndex(position);
    }
}
