/*
 * Hosts five bottom tabs (home, mall, service, cart and user) as fragments created on first use
 * and swapped into R.id.fl_main, with mCurrentFragment tracking the one shown. Tabs change through
 * bar clicks, the OnToMainTabPageListener calls, a keyType extra on a new intent and the back key.
 * Except on a bar click, the bar highlight and the shown fragment are switched by two separate
 * calls that must stay on the same index. At start it runs a silent update check and tries to bind
 * the push client id to the account, retrying the bind whenever SupGTIntentService posts
 * GTPushCidEventBus.
 */
package com.melrotra.meiyi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melrovel.library.entity.TabbarEntity;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.TabBarLayout;
import com.melrovel.library.utils.FastClickUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.GTPushSingleton;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.common.listener.OnCheckUpdaterListener;
import com.melrotra.meiyi.common.listener.OnToMainTabPageListener;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UpdateVersionJson;
import com.melrotra.meiyi.entity.event.GTPushCidEventBus;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseFloatButtonActivity;
import com.melrotra.meiyi.ui.fragment.cart.ShoppingCartPageFragment;
import com.melrotra.meiyi.ui.fragment.home.HomePageFragment;
import com.melrotra.meiyi.ui.fragment.mall.MallPageFragment;
import com.melrotra.meiyi.ui.fragment.service.ServicePageFragment;
import com.melrotra.meiyi.ui.fragment.user.UserPageFragment;
import com.melrotra.meiyi.ui.widget.dialog.UpdateAppDialog;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFloatButtonActivity implements TabBarLayout.OnTabBarClickListener,
        OnToMainTabPageListener, OnCheckUpdaterListener {

    private TabBarLayout tab_bar_main;

    private HomePageFragment mHomePageFragment;
    private ServicePageFragment mServicePageFragment;
    private MallPageFragment mMallPageFragment;
    private ShoppingCartPageFragment mShoppingCartPageFragment;
    private UserPageFragment mUserPageFragment;

    /**
     * Last fragment returned by addFragment or switchFragment; the back key compares it with
     * mHomePageFragment to choose between going home and leaving.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView() {
        tab_bar_main = findViewById(R.id.tab_bar_main);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // After recreation, the launching intent is swapped for an empty one so its old extras are
        // not read again through getIntent.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        //初始化列表
        initTabBarList();
        //初始化首页
        initHomeFragment();

        //检测app是否有新版本
        doUpdateApp(false);

        // 绑定个推cid
        doBindGeTuiCid();
    }

    @Override
    protected void widgetClick(View view) {
    }

    private void initTabBarList() {
        // The entry order fixes the tab indexes every switch in this class relies on: 0 home, 1
        // mall, 2 service, 3 cart, 4 user. The capacity of 4 is only an initial size, and the list
        // grows to hold the fifth entry.
        List<TabbarEntity> tabbarEntityList = new ArrayList<>(4);
        tabbarEntityList.add(new TabbarEntity(R.string.text_main_home, R.mipmap.icon_tab_home_n, R.mipmap.icon_tab_home_p));
        tabbarEntityList.add(new TabbarEntity(R.string.text_mall, R.mipmap.icon_tab_mall_n, R.mipmap.icon_tab_mall_p));
        tabbarEntityList.add(new TabbarEntity(R.string.text_service, R.mipmap.icon_tab_service_n, R.mipmap.icon_tab_service_p));
        tabbarEntityList.add(new TabbarEntity(R.string.text_shopping_cart, R.mipmap.icon_tab_cart_n, R.mipmap.icon_tab_cart_p));
        tabbarEntityList.add(new TabbarEntity(R.string.text_mine, R.mipmap.icon_tab_user_n, R.mipmap.icon_tab_user_p));
        tab_bar_main.setTabBarData(tabbarEntityList);
    }

    @Override
    protected void onInitListener() {
        tab_bar_main.setOnTabBarClickListener(this);

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent reads see this intent instead of the one that first started
        // the activity.
        setIntent(intent);

        // keyType 1 opens home, 3 the mall and 4 the cart; any other value leaves the current tab
        // as it is. Each case sets the bar highlight and then the fragment, keeping both on the
        // same index.
        int keyType = getIntExtra("keyType");
        switch (keyType) {
            case 1: {
                //切换首页tabbar
                tab_bar_main.changeTabBar(0);

                toHomePage();
                break;
            }
            case 3: {
                //跳转商城首页
                tab_bar_main.changeTabBar(1);

                toMallPage();
                break;
            }
            case 4: {
                //跳转购物车首页
                tab_bar_main.changeTabBar(3);

                toShoppingCartPage();
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing drops everything the superclass saved, fragment state included, so fragments
        // are not restored on recreation and the home tab is set up again from scratch.
        outState.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from any other tab returns to home. On home, a quick second press moves the task to
        // the background instead of finishing it, and a single press only shows a hint. Returning
        // true consumes the key in every branch, so the superclass never handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment != mHomePageFragment) {
                //切换首页tabbar
                tab_bar_main.changeTabBar(0);

                toHomePage();
            } else {
                if (FastClickUtils.isFastBackClick()) {
                    moveTaskToBack(true);
                } else {
                    ToastUtils.showShort(R.string.text_return_again_exit_app);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTabBarClick(View v, int tabIndex) {
        // Indexes follow the order built in initTabBarList; an unknown index switches no fragment.
        switch (tabIndex) {
            case 0: {
                toHomePage();
                break;
            }
            case 1: {
                toMallPage();
                break;
            }
            case 2: {
                toServicePage();
                break;
            }
            case 3: {
                toShoppingCartPage();
                break;
            }
            case 4: {
                toUserPage();
                break;
            }
        }

        return false;
    }

    @Override
    public void onToMallPage() {
        onToPageByIndex(1);
    }

    @Override
    public void onToServicePage() {
        onToPageByIndex(2);
    }

    @Override
    public void onToPageByIndex(int index) {
        // Out-of-range indexes are ignored: with five tabs, 5 or -1 returns before the bar or the
        // fragment is touched.
        if (index < 0 || index >= tab_bar_main.getTabSize()) {
            return;
        }

        //切换底部Tabbar
        tab_bar_main.changeTabBar(index);

        switch (index) {
            case 0: {
                toHomePage();
                break;
            }
            case 1: {
                toMallPage();
                break;
            }
            case 2: {
                toServicePage();
                break;
            }
            case 3: {
                toShoppingCartPage();
                break;
            }
            case 4: {
                toUserPage();
                break;
            }
        }
    }

    @Override
    public void onCheckUpdate() {
        doUpdateApp(true);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so the bind
     * request is started from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GTPushCidEventBus event) {
        doBindGeTuiCid();
    }

    /**
     * The first fragment is added rather than switched in, because there is no current fragment
     * yet to switch from.
     */
    private void initHomeFragment() {
        if (mHomePageFragment == null) {
            mHomePageFragment = HomePageFragment.newInstance();
        }

        mCurrentFragment = addFragment(mHomePageFragment, R.id.fl_main);
    }

    /**
     * Each to*Page method creates its fragment only on the first visit and reuses it afterwards,
     * so a tab keeps one instance while the activity lives.
     */
    private void toHomePage() {
        if (mHomePageFragment == null) {
            mHomePageFragment = HomePageFragment.newInstance();
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mHomePageFragment, R.id.fl_main);
    }

    private void toServicePage() {
        if (mServicePageFragment == null) {
            mServicePageFragment = ServicePageFragment.newInstance();
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mServicePageFragment, R.id.fl_main);
    }

    private void toMallPage() {
        if (mMallPageFragment == null) {
            mMallPageFragment = MallPageFragment.newInstance();
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mMallPageFragment, R.id.fl_main);
    }

    private void toShoppingCartPage() {
        if (mShoppingCartPageFragment == null) {
            mShoppingCartPageFragment = ShoppingCartPageFragment.newInstance();
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mShoppingCartPageFragment, R.id.fl_main);
    }

    private void toUserPage() {
        if (mUserPageFragment == null) {
            mUserPageFragment = UserPageFragment.newInstance();
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mUserPageFragment, R.id.fl_main);
    }

    /**
     * isClickCheck separates the silent start-up check from a user-requested one, and only the
     * latter shows a loading dialog and the server's tip. For example, isNewestVer "0" shows the
     * update dialog in both modes, while any other value with isClickCheck false shows nothing.
     */
    private void doUpdateApp(boolean isClickCheck) {
        if (isClickCheck) {
            showLoadingDialog();
        }

        CommonApiIO.getInstance().checkAppUpdate(new APIRequestCallback<UpdateVersionJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UpdateVersionJson data) {
                if ("0".equals(data.getData().getIsNewestVer())) {
                    UpdateAppDialog.newInstance(data.getData()).show(getSupportFragmentManager(), "update_dialog");
                } else {
                    if (isClickCheck) {
                        ToastUtils.showShort(data.getTip());
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorEntity) {
                // Errors are shown to the user even for the automatic start-up check.
                ToastUtils.showShort(errorEntity._2);
            }

            @Override
            public void onComplete() {
                // Runs after success or error and closes the loading dialog opened for a manual
                // check.
                dismissDialog();
            }
        });
    }

    /**
     * Sends the push client id to the server only when a user is logged in, an id exists and it
     * differs from the id already recorded for the user. The recorded id is refreshed only when
     * the server answers "true", so after a failed or refused bind the two stay unequal and the
     * next start-up or GTPushCidEventBus event tries again. Once it is stored, a repeat call with
     * the same id returns early.
     */
    private void doBindGeTuiCid() {
        if (!ActivityUtils.isLogined(mContext, false)) {
            return;
        }

        if (StringUtils.isEmpty(GTPushSingleton.getInstance().getPushCid())) {
            return;
        }

        if (GTPushSingleton.getInstance().getPushCid().equals(UserInfoSingleton.getInstance().getGlobalUserPushCid())) {
            return;
        }

        UserApiIO.getInstance().doBindGeTuiCid(GTPushSingleton.getInstance().getPushCid(), new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson data) {
                if ("true".equals(data.getData())) {
                    UserInfoSingleton.getInstance().refreshUserPushCid(GTPushSingleton.getInstance().getPushCid());
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorEntity) {}

            @Override
            public void onComplete() {}
        });
    }

    @Override
    protected void onDestroy() {
        UserInfoSingleton.getInstance().destroyUserSingleton();

        // Unregistering stops cid events from reaching this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing these references means a recreated activity builds all of its fragments anew
        // instead of reusing old instances.
        mHomePageFragment = null;
        mServicePageFragment = null;
        mMallPageFragment = null;
        mShoppingCartPageFragment = null;
        mUserPageFragment = null;

        mCurrentFragment = null;
        super.onDestroy();
    }
}
