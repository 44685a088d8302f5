/*
 * Builds the home screen inside a collapsing app bar under a pull-to-refresh layout. The screen
 * holds a banner, a grid of shortcut entries, a horizontal row of product solutions, a goods grid,
 * and a news list filtered by a horizontal category bar. onInitData creates every adapter and then
 * starts all load requests at once through getAllRequest, which pull-to-refresh repeats. Each
 * callback fills only its own adapter, so responses can arrive in any order. Clicks open either
 * native activities or Flutter pages, by pushing a route on the app's cached Flutter engine and
 * opening a FlutterActivity bound to it. The news list shares mPage and mListRequestId between
 * first-page loads and load-more, so that stale responses are dropped.
 */
package com.melrotra.meiyi.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.qrcode.CaptureActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.layout.GridMenuLayout;
import com.melrovel.library.ui.widget.layout.ImageTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.recycler.HorizontalShadowRecyclerView;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.home.HomNewsListAdapter;
import com.melrotra.meiyi.adapter.home.HomeGoodsAdapter;
import com.melrotra.meiyi.adapter.home.HomeGridMenuAdapter;
import com.melrotra.meiyi.adapter.home.HomeNewsCategoryAdapter;
import com.melrotra.meiyi.adapter.home.HomePageBannerAdapter;
import com.melrotra.meiyi.adapter.home.HomeProductSolutionAdapter;
import com.melrotra.meiyi.common.decoration.HomeProductSolutionItemDecoration;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.common.help.ShareHelp;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.common.listener.OnToMainTabPageListener;
import com.melrotra.meiyi.entity.banner.BannerInfo;
import com.melrotra.meiyi.entity.event.RefreshUserRoleEvent;
import com.melrotra.meiyi.entity.home.HomeInfoJson;
import com.melrotra.meiyi.entity.home.ProductSolutionJson;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.entity.news.NewsCategoryJson;
import com.melrotra.meiyi.entity.news.NewsJson;
import com.melrotra.meiyi.entity.notice.NoticeUnreadJson;
import com.melrotra.meiyi.entity.user.selectsku.SelectSkuJson;
import com.melrotra.meiyi.flutter.plugin.HomeFlutterPlugin;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.io.api.HomeApiIO;
import com.melrotra.meiyi.io.api.NewsApiIO;
import com.melrotra.meiyi.io.api.NoticeApiIO;
import com.melrotra.meiyi.io.api.SelectSkuApiIO;
import com.melrotra.meiyi.io.api.SolutionApiIO;
import com.melrotra.meiyi.ui.activity.common.ActWebActivity;
import com.melrotra.meiyi.ui.activity.common.AfterSaleServiceWebActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.coupon.CouponCenterActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsSearchActivity;
import com.melrotra.meiyi.ui.activity.news.NewsInfoActivity;
import com.melrotra.meiyi.ui.activity.points.PointsMallActivity;
import com.melrotra.meiyi.ui.activity.product.ProductInfoActivity;
import com.melrotra.meiyi.ui.activity.user.notice.NoticeListActivity;
import com.melrotra.meiyi.ui.fragment.base.BaseTrackFragment;
import com.melrotra.meiyi.ui.widget.dialog.SelectSkuNoticeDialog;
import com.melrotra.meiyi.ui.widget.layout.HomeTitleArrowLayout;
import com.melrotra.meiyi.ui.widget.nav.NavHomeBarLayout;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 首页
 **/
public class HomePageFragment extends BaseTrackFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        NavHomeBarLayout.OnHomeNavBarClickListener, AppBarLayout.OnOffsetChangedListener,
        OnBannerItemClickListener, OnListItemClickListener, BaseQuickAdapter.OnItemClickListener,
        AdapterView.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnSureCancelListener {

    /**
     * Request code for the QR scanner; onActivityResult accepts it but takes no action when the
     * scanner returns.
     */
    private final int REQ_SCAN_QR_CODE = 0x01;//扫描二维码返回
    /**
     * Request code for the notice list; when that screen returns with result code 1, the unread
     * badge is reloaded.
     */
    private final int REQ_NOTICE_MESSAGE = 0x02;

    private MSwipeRefreshLayout refresh_home_page;
    private AppBarLayout app_bar_home_page;

    /**
     * Holds the search, scan and message buttons; its background opacity follows the app bar
     * collapse in onOffsetChanged.
     */
    private NavHomeBarLayout nav_home_page;
    private RecyclerBannerLayout rcv_home_page_banner;
    private MRecyclerView rcv_home_page;

    private MRecyclerView rcv_home_product_solution;
    private HorizontalShadowRecyclerView rcv_home_page_news_category;
    private GridMenuLayout gv_home_page_menu;
    /**
     * Title rows whose arrow text opens the full solution list (a Flutter route) and the full
     * goods list respectively.
     */
    private HomeTitleArrowLayout ll_home_product_solution,ll_home_best_choose_goods;
    private NoScrollGridView gv_home_page_goods;

    /**
     * AppBar的总共高度
     */
    private int mAppBarTotalScrollRange;
    /**
     * Next news page to request on load-more. getNewsList sets it to 2 after page 1 is shown, and
     * it only grows after a successful load-more, so a failed load-more retries the same page.
     */
    private int mPage = 1;
    //当前列表请求序号
    private int mListRequestId;
    /**
     * 是否需要刷新用户等级
     */
    private boolean isNeedRefreshUserRole;
    /**
     * Created lazily on the first onSure and reused after that.
     */
    private ShareHelp mShareHelp;

    private HomePageBannerAdapter mBannerAdapter;
    private HomeGridMenuAdapter mGridMenuAdapter;
    private HomeProductSolutionAdapter mHomeProductSolutionAdapter;
    private HomeNewsCategoryAdapter mHomeNewsCategoryAdapter;
    private HomNewsListAdapter mHomeNewsListAdapter;
    private HomeGoodsAdapter mHomeGoodsAdapter;
    /**
     * The single "all" entry, always kept at index 0 of the category bar; getCategoryList
     * re-inserts this same instance every time it rebuilds the bar.
     */
    private final NewsCategoryJson.NewsCategory mAllNewsCategory = new NewsCategoryJson.NewsCategory();

    private OnToMainTabPageListener onToMainTabPageListener;//底部tab跳转listener

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the cast throws, the error is
            // only logged and the listener stays null; banner jump type 5 and grid item 7 then do
            // nothing because both check for null.
            onToMainTabPageListener = (OnToMainTabPageListener) context;
        } catch (ClassCastException e) {
            LogUtils.e(context.toString() + " must implement OnToMainTabPageListener");
        }
    }

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected void onInitView(View root) {
        refresh_home_page = findViewById(R.id.refresh_home_page);
        app_bar_home_page = findViewById(R.id.app_bar_home_page);
        nav_home_page = findViewById(R.id.nav_home_page);
        rcv_home_page_banner = findViewById(R.id.rcv_home_page_banner);
        rcv_home_page = findViewById(R.id.rcv_home_page);
        rcv_home_product_solution = findViewById(R.id.rcv_home_product_solution);
        rcv_home_page_news_category = findViewById(R.id.rcv_home_page_news_category);
        gv_home_page_menu = findViewById(R.id.gv_home_page_menu);
        ll_home_product_solution = findViewById(R.id.ll_home_product_solution);
        ll_home_best_choose_goods = findViewById(R.id.ll_home_best_choose_goods);
        gv_home_page_goods = findViewById(R.id.gv_home_page_goods);
    }

    @Override
    protected void onInitData() {
        // The total scroll range is zero until the app bar has been laid out, so it is read in a
        // posted runnable. Until it is set, onOffsetChanged skips the alpha and shadow updates.
        app_bar_home_page.post(() -> {
            //设置AppBar的总共高度
            mAppBarTotalScrollRange = app_bar_home_page.getTotalScrollRange();
        });
        // Named before initNewsCategoryAdapter inserts this entry into the category bar.
        mAllNewsCategory.setName(getString(R.string.text_all));
        // Every adapter must exist before getAllRequest runs, because getNewsList reads the
        // category adapter directly and the request callbacks write into these adapters.
        initBannerAdapter();
        initGridMenuAdapter();
        initProductSolutionAdapter();
        initGoodsAdapter();
        initNewsCategoryAdapter();
        initNewsAdapter();
        getAllRequest();
    }

    /**
     * @description 轮播图ListAdapter
     **/
    private void initBannerAdapter() {
        mBannerAdapter = new HomePageBannerAdapter(mContext);
        mBannerAdapter.setOnItemClickListener(this);
        // The banner auto-plays in a loop; onResume, onStop and onHiddenChanged start and stop
        // playback afterwards.
        rcv_home_page_banner.setAutoPlay(true)
                .setLoop(true)
                .setBannerStyle(1)
                .setBannerAdapter(mBannerAdapter)
                .start();
    }

    /**
     * @description 工具ListAdapter
     **/
    private void initGridMenuAdapter() {
        mGridMenuAdapter = new HomeGridMenuAdapter(mContext);
        gv_home_page_menu.setGridAdapter(mGridMenuAdapter);
    }

    /**
     * @description 解决方案ListAdapter
     **/
    private void initProductSolutionAdapter() {
        rcv_home_product_solution.setLayoutManager(RecyclerUtils.getHorizontalLinearLayout(mContext));
        rcv_home_product_solution.addItemDecoration(HomeProductSolutionItemDecoration.getItemDecoration(15));
        // Nested scrolling is turned off for this inner horizontal list so its scrolls are not
        // passed on to the enclosing scrolling parent.
        rcv_home_product_solution.setNestedScrollingEnabled(false);
        rcv_home_product_solution.setFocusableInTouchMode(false);
        mHomeProductSolutionAdapter = new HomeProductSolutionAdapter(mContext, new ArrayList<>());
        mHomeProductSolutionAdapter.bindToRecyclerView(rcv_home_product_solution);
    }

    /**
     * @description 精选商品ListAdapter
     **/
    private void initGoodsAdapter() {
        mHomeGoodsAdapter = new HomeGoodsAdapter(mContext);
        gv_home_page_goods.setAdapter(mHomeGoodsAdapter);
    }

    /**
     * @description 新闻分类ListAdapter
     **/
    private void initNewsCategoryAdapter() {
        rcv_home_page_news_category.setLayoutManager(RecyclerUtils.getHorizontalLinearLayout(mContext));
        if (rcv_home_page_news_category.isNestedScrollingEnabled()) {
            rcv_home_page_news_category.setNestedScrollingEnabled(false);
        }
        mHomeNewsCategoryAdapter = new HomeNewsCategoryAdapter(mContext, new ArrayList<>());
        // The bar starts with only the "all" entry, so getNewsList, which reads chosen position 0,
        // has a category to use before the category request returns.
        mHomeNewsCategoryAdapter.bindToRecyclerView(rcv_home_page_news_category);
        //添加全部
        mHomeNewsCategoryAdapter.addData(mAllNewsCategory);
    }

    /**
     * @description 公司新闻ListAdapter
     **/
    private void initNewsAdapter() {
        rcv_home_page.setLayoutManager(RecyclerUtils.getVerticalLinearLayout(mContext));
        rcv_home_page.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(20, 15));
        mHomeNewsListAdapter = new HomNewsListAdapter(mContext, new ArrayList<>());
        mHomeNewsListAdapter.bindToRecyclerView(rcv_home_page);
        mHomeNewsListAdapter.setCommonEmpty(getLayoutInflater(),rcv_home_page);
    }

    @Override
    protected void onInitListener() {
        app_bar_home_page.addOnOffsetChangedListener(this);
        nav_home_page.setOnHomeNavBarClickListener(this);
        refresh_home_page.setOnRefreshListener(this);
        gv_home_page_menu.setOnGridItemClickListener(this);
        gv_home_page_goods.setOnItemClickListener(this);
        mHomeProductSolutionAdapter.setOnItemClickListener(this);
        mHomeNewsCategoryAdapter.setOnItemClickListener(this);
        mHomeNewsListAdapter.setOnItemClickListener(this);
        // The quick adapter calls onLoadMoreRequested as rcv_home_page nears the end of its items.
        mHomeNewsListAdapter.setOnLoadMoreListener(this, rcv_home_page);
        ll_home_product_solution.setArrowTextOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                // The route is pushed on the shared cached engine first; the FlutterActivity built
                // from the same engine id then shows that route. The id must match the key under
                // which the engine was cached.
                App.getInstance().getFlutterEngine().getNavigationChannel()
                        .pushRoute("/flutter_case");
                startActivity(
                        FlutterActivity.withCachedEngine("flutter_engine_id")
                                .build(mContext)
                );
            }
        });
        ll_home_best_choose_goods.setArrowTextOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                startActivity(new Intent(mContext, GoodsListActivity.class));
            }
        });

        // Guarded because EventBus throws when the same subscriber registers twice; onDestroy
        // undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_home_page;
    }

    /**
     * 打点key
     *
     * @return
     */
    @Override
    protected String getTrackKey() {
        return "home";
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner auto-play whenever the fragment resumes; onStop pauses it so it does not
        // run while the screen is not visible.
        if (rcv_home_page_banner != null) {
            rcv_home_page_banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rcv_home_page_banner != null) {
            rcv_home_page_banner.stopAutoPlay();
        }
    }

    /**
     * fragment 显示隐藏监听
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (rcv_home_page_banner != null) {
            if (hidden) {
                rcv_home_page_banner.stopAutoPlay();
            } else {
                rcv_home_page_banner.startAutoPlay();
            }
        }
        // The role event only sets a flag; the update happens here the next time the fragment is
        // shown, and the flag is cleared so it runs once per event. Item 5 is the grid entry whose
        // target depends on isSalesman in onListItemClick.
        if (mGridMenuAdapter != null && !hidden && isNeedRefreshUserRole) {
            isNeedRefreshUserRole = false;
            mGridMenuAdapter.updateUserRole(
                    (ImageTextArrowLayout) gv_home_page_menu.getItemView(5), 5);
        }
    }

    /**
     * EventBus接收刷新用户角色消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserRoleEvent event) {
        // Only records that a refresh is due; the grid item is updated later in onHiddenChanged,
        // once the fragment is visible again.
        isNeedRefreshUserRole = true;
    }

    /**
     * 页面返回回调
     *
     * @param requestCode 请求码
     * @param resultCode  回传码
     * @param intent      回传具体数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 1 is handled; any other result, including a cancelled return, is
        // ignored for both request codes.
        if (resultCode == 1) {
            switch (requestCode) {
                case REQ_SCAN_QR_CODE://扫描
                    break;
                case REQ_NOTICE_MESSAGE://通知消息
                    getMessageUnreadCount();
                    break;
            }
        }
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads every section. The spinner is cleared in the onComplete of the
        // product solution request or of the news request, whichever finishes first.
        getAllRequest();
    }

    /**
     * 搜索栏点击监听
     */
    @Override
    public void onHomeSearchClick() {
        startActivity(new Intent(mContext, GoodsSearchActivity.class));
    }

    /**
     * 扫描按钮点击监听
     */
    @Override
    public void onHomeScanClick() {
        startActivityForResult(new Intent(mContext, CaptureActivity.class), REQ_SCAN_QR_CODE);
    }

    /**
     * 消息按钮点击监听
     */
    @Override
    public void onHomeMessageClick() {
        startActivityForResult(new Intent(mContext, NoticeListActivity.class), REQ_NOTICE_MESSAGE);
    }

    /**
     * 标题栏透明处理
     *
     * @param appBarLayout
     * @param verticalOffset 偏移量
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0); any
        // negative offset, meaning the bar is partly collapsed, disables it.
        if (verticalOffset >= 0) {
            if (!refresh_home_page.isEnabled()) {
                refresh_home_page.setEnabled(true);
            }
        } else {
            if (refresh_home_page.isEnabled()) {
                refresh_home_page.setEnabled(false);
            }
        }
        // The opacity is the collapsed fraction doubled. Example: range 400 and offset -100 give
        // alpha 0.25, so the nav bar background gets alpha 0.5; from offset -200 onward the
        // doubled value reaches 1.
        if (mAppBarTotalScrollRange > 0) {
            verticalOffset = Math.abs(verticalOffset);
            float alpha = (verticalOffset * 1f) / mAppBarTotalScrollRange;
            nav_home_page.setBackgroundColor(
                    ColorUtils.changeAlpha(Color.WHITE, alpha * 2)
            );
            // The category bar shadow (8) appears only at full collapse, where alpha is at least
            // 1, and is removed (0) at any other offset.
            rcv_home_page_news_category.showShadow(alpha >= 1 ? 8 : 0);
        }
    }

    /**
     * 轮播图item点击监听
     *
     * @param viewHolder
     */
    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder viewHolder) {
        // A null item for the clicked position ends the click without navigating.
        BannerInfo bannerInfo = mBannerAdapter.getItem(viewHolder.getLayoutPosition());
        if (bannerInfo == null) {
            return;
        }
        // Jump types are compared as strings from "1" to "6"; any other value, including null,
        // falls through and does nothing.
        if ("1".equals(bannerInfo.getJumpType())) {//跳转到产品详情
            startActivity(
                    new Intent(mContext, ProductInfoActivity.class)
                            .putExtra("keyProductId", bannerInfo.getJumpContent())
            );
        } else if ("2".equals(bannerInfo.getJumpType())) {//跳转到H5
            startActivity(
                    new Intent(mContext, WebActivity.class)
                            .putExtra("keyUrl", bannerInfo.getJumpContent())
            );
        } else if ("3".equals(bannerInfo.getJumpType())) {//跳转到直播间
            showLiveVideoDialog();
        } else if ("4".equals(bannerInfo.getJumpType())) {//跳转到flutter功能
            // Flutter-feature banners require a logged-in user, and empty jump content is ignored.
            if(!ActivityUtils.isLogined(this, true)){
                return;
            }
            if(StringUtils.isEmpty(bannerInfo.getJumpContent())){
                return;
            }
            // Adds a leading slash only when one is missing; for example, content "case" becomes
            // route "/case", while "/case" is used unchanged.
            String route = bannerInfo.getJumpContent().startsWith("/")
                    ? bannerInfo.getJumpContent()
                    : "/" + bannerInfo.getJumpContent();
            App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute(route);
            startActivity(
                    FlutterActivity.withCachedEngine("flutter_engine_id")
                            .build(mContext)
            );
        } else if ("5".equals(bannerInfo.getJumpType())) {//跳转到底部tab
            // Only integer content is accepted; it is parsed and passed to the host as a bottom
            // tab index.
            if(!StringUtils.isIntNumber(bannerInfo.getJumpContent())){
                return;
            }
            if(onToMainTabPageListener!=null){
                onToMainTabPageListener.onToPageByIndex(StringUtils.getInt(bannerInfo.getJumpContent()));
            }
        } else if ("6".equals(bannerInfo.getJumpType())) {//跳转到活动
            // The login check applies only when the banner is flagged as needing login; otherwise
            // the activity opens for anyone.
            if(bannerInfo.isNeedLogin() && !ActivityUtils.isLogined(this, true)){
                return;
            }
            String token = bannerInfo.isNeedLogin() ? UserInfoSingleton.getInstance().getGlobalUserToken() : null;
            // The token is appended directly to the end of the jump content with no separator. For
            // example, content ending in "?t=" followed by token "abc" gives "?t=abc". Banners
            // that do not need login use the content as-is.
            String toActUrl = bannerInfo.isNeedLogin() ? bannerInfo.getJumpContent()+token : bannerInfo.getJumpContent();
            startActivity(
                    new Intent(mContext, ActWebActivity.class)
                            .putExtra("keyUrl", toActUrl)
                            .putExtra("keyTitle", getString(R.string.text_activity))
            );
        }
    }

    /**
     * 快捷功能按钮点击监听
     *
     * @param v
     * @param position 点击的位置
     */
    @Override
    public void onListItemClick(View v, int position) {
        // The position picks the grid entry. Positions 0 to 2 require login, 3, 4 and 6 open
        // without a login check, 5 depends on the user's role, and 7 hands off to the host;
        // positions outside 0 to 7 do nothing.
        switch (position) {
            case 0: {
                // When the user is not logged in, the switch exits without opening anything.
                if(!ActivityUtils.isLogined(this, true)){
                    break;
                }
                App.getInstance().getFlutterEngine().getNavigationChannel()
                        .pushRoute("/flutter_machine");
                startActivity(
                        FlutterActivity.withCachedEngine("flutter_engine_id")
                                .build(mContext)
                );
                break;
            }
            case 1: {//采购
                if(!ActivityUtils.isLogined(this, true)){
                    break;
                }
                App.getInstance().getFlutterEngine().getNavigationChannel()
                        .pushRoute("/purchase");
                startActivity(
                        FlutterActivity.withCachedEngine("flutter_engine_id")
                                .build(mContext)
                );
                break;
            }
            case 2: {//我的订单
                if(!ActivityUtils.isLogined(this, true)){
                    break;
                }
                App.getInstance().getFlutterEngine().getNavigationChannel()
                        .pushRoute("/k3_order");
                startActivity(
                        FlutterActivity.withCachedEngine("flutter_engine_id")
                                .build(mContext)
                );
                break;
            }
            case 3: {//售后服务
                startActivity(new Intent(mContext, AfterSaleServiceWebActivity.class));
                break;
            }
            case 4: {//积分商城
                startActivity(new Intent(mContext, PointsMallActivity.class));
                break;
            }
            case 5: {//业务员进入选品购物车，否则进入领券中心
                // The role is read from the singleton at click time, so a role change takes effect
                // on the next click even before the grid item itself is refreshed.
                if(UserInfoSingleton.getInstance().isSalesman()){
                    App.getInstance().getFlutterEngine().getNavigationChannel()
                            .pushRoute("/salesmanSelectSkuCart");
                    startActivity(
                            FlutterActivity.withCachedEngine("flutter_engine_id")
                                    .build(mContext)
                    );
                }else{
                    startActivity(new Intent(mContext, CouponCenterActivity.class));
                }
                break;
            }
            case 6: {//电子手册
                App.getInstance().getFlutterEngine().getNavigationChannel()
                        .pushRoute("/ebook");
                startActivity(
                        FlutterActivity.withCachedEngine("flutter_engine_id")
                                .build(mContext)
                );
                break;
            }
            case 7:{//服务页面
                if(onToMainTabPageListener != null){
                    onToMainTabPageListener.onToServicePage();
                }
                break;
            }
        }
    }

    /**
     * ListView item点击
     *
     * @param parent
     * @param view
     * @param position item点击下标
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current goods data are ignored, so getItem is only reached with a
        // valid index.
        if (CommonUtils.isArrayIndexOutOfBounds(mHomeGoodsAdapter.getData(), position)) {
            return;
        }
        startActivity(new Intent(mContext, GoodsInfoActivity.class)
                .putExtra("keyType", 4)
                .putExtra("keyGoodsId", mHomeGoodsAdapter.getItem(position).getId()));
    }

    /**
     * 列表item点击监听
     *
     * @param adapter
     * @param view
     * @param position item点击下标
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof HomeNewsCategoryAdapter) {//点击公司分类
            // The chosen position must be set before getNewsList, which reads it to pick the
            // category id. getNewsList also takes a new request id, so any load-more still pending
            // for the previous category is discarded.
            mHomeNewsCategoryAdapter.setChoosePosition(position);
            getNewsList();
        } else if (adapter instanceof HomeProductSolutionAdapter) {//点击解决方案
            //跳转到flutter 案例详情
            Map<String,Object> params = new HashMap<>();
            // The case id is sent to the Flutter plugin by a method call before the route is
            // pushed. If the plugin is not registered on the engine, the call is skipped and only
            // the route is pushed.
            params.put("router", "/caseDetail");
            params.put("caseId", mHomeProductSolutionAdapter.getItem(position).getId());
            HomeFlutterPlugin homeFlutterPlugin = (HomeFlutterPlugin) App.getInstance().getFlutterEngine().getPlugins().get(HomeFlutterPlugin.class);
            if(homeFlutterPlugin!=null){
                homeFlutterPlugin.invokeMethod("caseDetail", params);
            }
            App.getInstance().getFlutterEngine().getNavigationChannel()
                    .pushRoute("/flutter_caseDetail");
            startActivity(
                    FlutterActivity.withCachedEngine("flutter_engine_id")
                            .build(mContext)
            );
        } else if (adapter instanceof HomNewsListAdapter) {//点击公司新闻
            // Positions outside the current news data are ignored.
            if (CommonUtils.isArrayIndexOutOfBounds(mHomeNewsListAdapter.getData(), position)) {
                return;
            }
            startActivity(new Intent(mContext, NewsInfoActivity.class)
                    .putExtra("keyNewsId", mHomeNewsListAdapter.getItem(position).getId()));
        }
    }

    /**
     * 跳转到小程序直播
     */
    @Override
    public void onSure(int type, String content) {
        // Both the type and content arguments are ignored; every confirm uses the same share
        // helper, which is created once here.
        if (mShareHelp == null) {
            mShareHelp = new ShareHelp(getActivity());
        }
        mShareHelp.toLiveVideoToMiniProgram();
    }

    @Override
    public void onCancel(int type, String content) {

    }

    private void showLiveVideoDialog() {
        // A confirm-and-cancel prompt with no title and centred text, shown for banner jump type
        // 3.
        DialogParams params = new DialogParams()
                .setShowTitle(false)
                .setShowCancel(true)
                .setContentCenter(true)
                .setContent(getString(R.string.text_to_mini_program_live_video))
                .setSureText(getString(R.string.text_to_mini_program));
        MaterialDialog materialDialog = MaterialDialog.newInstance(params);
        materialDialog.show(getChildFragmentManager(), "tips_dialog");
    }

    private void getAllRequest() {
        // The loading dialog is shown only when the pull spinner is not already active, so only
        // one progress indicator is visible at a time.
        if (!refresh_home_page.isRefreshing()) {
            showLoadingDialog();
        }
        // All seven requests start immediately and do not wait for each other. getNewsList
        // therefore runs before the categories arrive and uses the currently chosen position,
        // which on first load is 0, the "all" entry.
        getBannerList();
        getProductSolutionList();
        getGoodsList();
        getCategoryList();
        getNewsList();
        getMessageUnreadCount();
        getUserReceiveSelectSkuList();
    }

    /**
     * 获取轮播图列表
     **/
    private void getBannerList() {
        HomeApiIO.getInstance().getHomeInfo(new APIRequestCallback<HomeInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(HomeInfoJson homeInfoJson) {
                // After the adapter receives the new banner list, the banner layout is told to
                // update.
                mBannerAdapter.addBannerData(homeInfoJson.getData().getBannerList());
                rcv_home_page_banner.update();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取商品列表
     **/
    private void getGoodsList() {
        GoodsApiIO.getInstance().getMallBestChooseGoodsList(
                null, 1, 2, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(MallGoodsListJson mData) {
                        // The scroll range is re-read after the next layout, because newly added
                        // goods can change the collapsible height that onOffsetChanged divides by.
                        app_bar_home_page.post(() -> {
                            mAppBarTotalScrollRange = app_bar_home_page.getTotalScrollRange();
                        });
                        // The list is cleared before adding, so each refresh replaces the goods
                        // instead of appending to them.
                        mHomeGoodsAdapter.getData().clear();
                        mHomeGoodsAdapter.addData(mData.getData().getRecords());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }
                });
    }

    /**
     * 获取解决方案列表
     **/
    private void getProductSolutionList() {
        SolutionApiIO.getInstance().getProductSolutionList(1,
                new APIRequestCallback<ProductSolutionJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(ProductSolutionJson productSolutionJson) {
                        if(mHomeNewsListAdapter == null){
                            return;
                        }
                        // The list is cleared before adding, so each refresh replaces the
                        // solutions instead of appending to them.
                        mHomeProductSolutionAdapter.getData().clear();
                        mHomeProductSolutionAdapter.addData(productSolutionJson.getData().getRecords());
                    }

                    @Override
                    public void onComplete() {
                        // This callback and getNewsList's onComplete both stop the spinner and
                        // dismiss the dialog, so whichever request finishes first hides the
                        // indicator.
                        if(refresh_home_page != null){
                            refresh_home_page.setRefreshing(false);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                    }
                });
    }

    /**
     * 获取消息未读数量
     **/
    private void getMessageUnreadCount() {
        // Skipped without any message when the user is not logged in, so the badge keeps its
        // previous value.
        if(!ActivityUtils.isLogined(this, false)){
            return;
        }
        NoticeApiIO.getInstance().getNoticeMessageUnreadCount(
                new APIRequestCallback<NoticeUnreadJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NoticeUnreadJson noticeUnreadJson) {
                // The callback can arrive after the view has gone, so a null nav bar ends it.
                if(nav_home_page == null){
                    return;
                }
                nav_home_page.setMessageNum(noticeUnreadJson.getData().getUnreadTotalCount());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取公司新闻分类列表
     **/
    private void getCategoryList() {
        NewsApiIO.getInstance().getNewsCategoryList(
                new APIRequestCallback<NewsCategoryJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(NewsCategoryJson mData) {
                        if(mHomeNewsCategoryAdapter == null){
                            return;
                        }
                        // The selection is reset to 0 before rebuilding, because the old position
                        // may not exist in the new list. The "all" entry is then put back at index
                        // 0, ahead of the server categories.
                        mHomeNewsCategoryAdapter.setChoosePosition(0);
                        mHomeNewsCategoryAdapter.getData().clear();
                        //添加全部
                        mHomeNewsCategoryAdapter.addData(mAllNewsCategory);
                        mHomeNewsCategoryAdapter.addData(mData.getData());
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取公司新闻列表
     **/
    private void getNewsList() {
        // Also reached from category clicks, so the loading dialog appears there too unless the
        // pull spinner is active.
        if (!refresh_home_page.isRefreshing()) {
            showLoadingDialog();
        }
        // Each first-page load takes a new id, and every callback compares its id with the latest
        // one. For example, if the user taps category A (id 5) and then B (id 6), A's late
        // response sees 5 != 6 and is dropped.
        final int requestId = ++mListRequestId;
        NewsCategoryJson.NewsCategory newsCategory = mHomeNewsCategoryAdapter
                .getItem(mHomeNewsCategoryAdapter.getChoosePosition());//获取选择的公司分类
        // Always requests page 1. A null chosen category, which happens when the position is out
        // of range, sends a null id.
        NewsApiIO.getInstance().getNewsList(1, newsCategory != null ? newsCategory.getId() : null, new APIRequestCallback<NewsJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NewsJson mData) {
                if(mHomeNewsListAdapter == null || requestId != mListRequestId){
                    return;
                }
                // Page 1 is now displayed, so the next load-more asks for page 2.
                mPage = 2;
                mHomeNewsListAdapter.getData().clear();
                mHomeNewsListAdapter.addData(mData.getData().getRecords());
                // When more data is indicated, loadMoreComplete keeps load-more active; otherwise
                // loadMoreEnd stops further load-more calls.
                if (CommonUtils.isHasMoreData(mData.getData().getRecords())) {
                    mHomeNewsListAdapter.loadMoreComplete();
                } else {
                    mHomeNewsListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if(requestId != mListRequestId){
                    return;
                }
                ToastUtils.showShort(error._2);
                if(mHomeNewsListAdapter != null){
                    // Marks the load-more footer as failed, so the list shows the failure state
                    // instead of waiting indefinitely.
                    mHomeNewsListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                if(refresh_home_page != null){
                    refresh_home_page.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    /**
     * 加载更多公司新闻回调
     **/
    @Override
    public void onLoadMoreRequested() {
        // Captures the current id without incrementing it. A load-more never invalidates the
        // first-page load, but a refresh or category change started while it is pending makes its
        // response stale.
        final int requestId = mListRequestId;
        NewsCategoryJson.NewsCategory newsCategory = mHomeNewsCategoryAdapter
                .getItem(mHomeNewsCategoryAdapter.getChoosePosition());//获取选择的公司分类
        // Uses mPage as it is now. After a first-page load it asks for page 2, and on success
        // mPage becomes 3 for the next call.
        NewsApiIO.getInstance().getNewsList(mPage, newsCategory != null ? newsCategory.getId() : null, new APIRequestCallback<NewsJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NewsJson mData) {
                if(mHomeNewsListAdapter == null || requestId != mListRequestId){
                    return;
                }
                ++mPage;
                // Appends rather than replaces, unlike the first-page load.
                mHomeNewsListAdapter.addData(mData.getData().getRecords());
                if (CommonUtils.isHasMoreData(mData.getData().getRecords())) {
                    mHomeNewsListAdapter.loadMoreComplete();
                } else {
                    mHomeNewsListAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Stale failures are dropped too, so an old request cannot mark the new list's
                // footer as failed.
                if(requestId != mListRequestId){
                    return;
                }
                ToastUtils.showShort(error._2);
                if(mHomeNewsListAdapter != null){
                    mHomeNewsListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取领取精选套餐待确认订单列表
     **/
    private void getUserReceiveSelectSkuList() {
        // Only checked for logged-in users, and skipped without any message otherwise.
        if(!ActivityUtils.isLogined(this,false)){
            return;
        }
        SelectSkuApiIO.getInstance().getReceiveSelectSkuList(1,
                new APIRequestCallback<SelectSkuJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(SelectSkuJson selectSkuJson) {
                // The notice dialog appears only when the response lists at least one pending
                // goods entry.
                if(CommonUtils.isEmptyList(selectSkuJson.getData().getGoodsResponseList())){
                    return;
                }
                SelectSkuNoticeDialog dialog = SelectSkuNoticeDialog
                        .newInstance(selectSkuJson.getData());
                // Uses the same tag as the live-video prompt in showLiveVideoDialog.
                dialog.show(getChildFragmentManager(), "tips_dialog");
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, matching the guarded registration in
        // onInitListener.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
