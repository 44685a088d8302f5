/*
 * Shows the user's saved items as two swipeable tabs: goods first, then data, each in its own
 * lazily loaded fragment. initTabAndAdapter adds the tab menus and then builds the fragment list
 * in the same order, so tab index and page index match. The tab indicator and the ViewPager stay
 * in step in both directions: selecting a page moves the indicator, and tapping a tab moves the
 * pager.
 */
package com.melrotra.meiyi.ui.activity.user.collect;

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
import com.melrotra.meiyi.ui.fragment.user.collect.CollectGoodsListFragment;
import com.melrotra.meiyi.ui.fragment.user.collect.CollectProductListFragment;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 我的收藏界面
 * @description 我的收藏界面
 */
public class MyCollectActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnSwitchTabClickListener, ViewPager.OnPageChangeListener {

    //导航条控件
    private NavigationBarLayout nav_my_collect;

    //滑动切换栏控件
    private SwitchTabIndicatorLayout tab_user_collect_list;

    //ViewPager控件
    private ViewPager vp_user_collect_list;

    //Fragment集合
    private List<BaseLazyFragment> mFragments;

    //Fragment适配器
    private TabFragmentAdapter mTabFragmentAdapter;


    @Override
    public int getTranBarResID() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void onInitView() {
        nav_my_collect = findViewById(R.id.nav_my_collect);
        tab_user_collect_list = findViewById(R.id.tab_user_collect_list);
        vp_user_collect_list = findViewById(R.id.vp_user_collect_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initTabAndAdapter();
    }

    private void initTabAndAdapter() {
        //滑动切换栏菜单
        tab_user_collect_list.addTabMenus(new String[]{getString(R.string.text_goods), getString(R.string.text_data)});
        //标题
        String[] titles = new String[CommonUtils.getListSize(tab_user_collect_list.getTabList())];
        //初始化Fragment集合
        mFragments = new ArrayList<>(CommonUtils.getListSize(tab_user_collect_list.getTabList()));
        // The order matters: index 0 must be the goods fragment and index 1 the data fragment, to
        // match the tab menus.
        mFragments.add(CollectGoodsListFragment.newInstance());
        mFragments.add(CollectProductListFragment.newInstance());
        //初始化Fragment适配器
        mTabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, titles);
        // With only two pages, a limit of 1 keeps the page that is not showing alive, so switching
        // tabs does not recreate either fragment.
        vp_user_collect_list.setOffscreenPageLimit(1);
        vp_user_collect_list.setAdapter(mTabFragmentAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_my_collect.setOnNavigationBarClickListener(this);
        tab_user_collect_list.addSwitchTabClickListener(this);
        vp_user_collect_list.addOnPageChangeListener(this);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This keeps the indicator on the page the user swiped to.
        tab_user_collect_list.setChooseIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSwitchTabClick(View parentTabView, View tabView, int position) {
        // A tap on a tab moves the pager to the fragment with the same index.
        vp_user_collect_list.setCurrentItem(position);
    }

}
