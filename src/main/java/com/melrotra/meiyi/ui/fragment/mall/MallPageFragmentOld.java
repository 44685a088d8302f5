/*
 * Builds the shop home screen: a collapsing header holding a banner carousel and a grid menu, a
 * horizontal category strip, and a paged grid of picked goods with pull-to-refresh and load-more.
 * getAllRequest fires six API calls at once. Banner and category results go straight into their
 * adapters. The other four store their records in temp fields and post to mHandler, which rebuilds
 * the goods list only after all four have arrived, then clears the temps for the next round. mPage
 * is shared by the first load and onLoadMoreRequested, and click handlers turn banners, menu
 * cells, categories and goods rows into activity launches keyed by type codes.
 */
package com.melrotra.meiyi.ui.fragment.mall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.listener.item.OnListItemChildClickListener;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.layout.BorderConstraintLayout;
import com.melrovel.library.ui.widget.layout.GridMenuLayout;
import com.melrovel.library.ui.widget.layout.ImageTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.HorizontalShadowRecyclerView;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.MallGridMenuAdapter;
import com.melrotra.meiyi.adapter.mall.MallPageAdapter;
import com.melrotra.meiyi.adapter.mall.MallPageBannerAdapter;
import com.melrotra.meiyi.adapter.mall.MallPageCategoryAdapter;
import com.melrotra.meiyi.common.decoration.GridItemMallPageDecoration;
import com.melrotra.meiyi.common.decoration.HorizonItemDecoration;
import com.melrotra.meiyi.entity.mall.MallArrowTitle;
import com.melrotra.meiyi.entity.mall.MallBannerJson;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.coupon.CouponCenterActivity;
import com.melrotra.meiyi.ui.activity.mall.MallCategoryActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MallPageFragmentOld extends BaseFragment implements OnNavigationBarClickListener,
        SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, OnBannerItemClickListener, OnListItemClickListener, OnListItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_mall_page;
    private AppBarLayout app_bar_mall_page;
    private MSwipeRefreshLayout refresh_mall_page;
    private ImageTextArrowLayout ll_mall_page_search;
    private HorizontalShadowRecyclerView rcv_mall_page_category;
    private MTextView tv_mall_page_category;
    private BorderConstraintLayout ll_mall_page_category;
    private MRecyclerView rcv_mall_page_goods;
    private RecyclerBannerLayout rcv_mall_page_banner;
    private GridMenuLayout gv_mall_page_menu;

    /**
     * Next page number for the picked-goods list. getGoodsList sets it to 1, dealOrderList bumps
     * it to 2, and each successful load-more request adds one more.
     */
    private int mPage;
    /**
     * Filled by a post in onInitData once the app bar is laid out; while it is still 0,
     * onOffsetChanged skips its ratio step, which avoids a divide by zero.
     */
    private int mAppBarTotalScrollRange;
    private MallPageAdapter mMallPageAdapter;
    private MallPageCategoryAdapter mCategoryAdapter;
    private MallGridMenuAdapter mGridMenuAdapter;
    private MallPageBannerAdapter mBannerAdapter;

    /**
     * Each temp list stays null until its request succeeds in the current round. The handler waits
     * for all four, and dealOrderList sets them back to null.
     */
    private List<MallGoodsInfo> tempBestDiscountGoodsList;
    private List<MallGoodsInfo> tempGroupBuyGoodsList;
    private List<MallGoodsInfo> tempCutDownGoodsList;
    private List<MallGoodsInfo> tempChooseGoodsList;
    private final int MSG_WHAT_API_REQUEST_SUCCESS = 1;
    private final int MSG_WHAT_API_REQUEST_FAIL = 2;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, and every success or failure message is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_WHAT_API_REQUEST_SUCCESS){
                // Each successful goods request posts one message, so the first three arrivals
                // return here. For example, if group-buy, cut-down and best-discount arrive first,
                // the picked-goods result is the one that triggers dealOrderList.
                if(tempBestDiscountGoodsList == null || tempGroupBuyGoodsList == null || tempCutDownGoodsList == null
                        || tempChooseGoodsList == null){
                    return;
                }
                dealOrderList();
            }else if(msg.what == MSG_WHAT_API_REQUEST_FAIL){
                // One failure drops all pending messages. mHandler stays set, so the next round of
                // getAllRequest can post again.
                removeCallbacksAndMessages(null);
                if(refresh_mall_page != null){
                    refresh_mall_page.setRefreshing(false);
                }
                // The same cleanup as on success, so a failed round doesn't leave the spinner or
                // the loading dialog showing.
                dismissDialog();
                if(mMallPageAdapter != null){
                    // Marks load-more as failed on the goods adapter, so its footer leaves the
                    // loading state instead of waiting for a result from this round.
                    mMallPageAdapter.loadMoreFail();
                }
            }
        }
    };

    public static MallPageFragmentOld newInstance() {return new MallPageFragmentOld();}

    @Override
    protected int getResID() {
        return R.layout.fragment_mall_page;
    }

    @Override
    protected void onInitView(View view) {
        // Only these three views are looked up here. The banner and grid menu come from the header
        // view that getHeaderView inflates.
        nav_mall_page = findViewById(R.id.nav_mall_page);
        rcv_mall_page_category = findViewById(R.id.rcv_mall_page_category);
        ll_mall_page_category = findViewById(R.id.ll_mall_page_category);
    }

    @Override
    protected void onInitData() {
        // The total scroll range is known only after layout, so it is read in a posted runnable
        // rather than right away.
        app_bar_mall_page.post(() -> mAppBarTotalScrollRange = app_bar_mall_page.getTotalScrollRange());
        // The nav image starts hidden. onOffsetChanged shows it only once the app bar is fully
        // collapsed.
        nav_mall_page.setImageBackVisibility(false);
        // initAdapter must run before initBannerAdapter and initMenuAdapter, because its
        // getHeaderView call is what assigns rcv_mall_page_banner and gv_mall_page_menu.
        initAdapter();
        initCategoryAdapter();
        initBannerAdapter();
        initMenuAdapter();
        // The category adapter is created above and must exist before this point, because
        // getGoodsList reads its current index.
        getAllRequest();

    }

    private void initCategoryAdapter() {
        rcv_mall_page_category.setLayoutManager(RecyclerUtils.getHorizontalLinearLayout(mContext));
        rcv_mall_page_category.addItemDecoration(HorizonItemDecoration.getItemLeftLimitPosDPDecoration(1,0,5));
        // With nested scrolling off, this horizontal strip does not pass its scrolls to a
        // nested-scrolling parent such as the app bar.
        if(rcv_mall_page_category.isNestedScrollingEnabled()){
            rcv_mall_page_category.setNestedScrollingEnabled(false);
        }
        // A local entry that has only a title and no id. getMallCategoryList keeps it at index 0
        // whenever its id is empty, so it survives every refresh.
        GoodsCategoryInfo goodsCategoryInfo = new GoodsCategoryInfo();
        goodsCategoryInfo.setTitle(getString(R.string.text_recommend));
        mCategoryAdapter = new MallPageCategoryAdapter(mContext,new ArrayList<>());
        mCategoryAdapter.bindToRecyclerView(rcv_mall_page_category);
       mCategoryAdapter.addData(goodsCategoryInfo);
    }

    private void initAdapter(){
        mMallPageAdapter = new MallPageAdapter(mContext,new ArrayList<>());
        // Lets the header stay visible when the empty view is showing, so the banner and menu
        // remain on screen with no goods.
        mMallPageAdapter.setHeaderAndEmpty(true);
        mMallPageAdapter.addHeaderView(getHeaderView());
        mMallPageAdapter.bindToRecyclerView(rcv_mall_page_goods);
        mMallPageAdapter.setCommonEmpty(getLayoutInflater(), rcv_mall_page_goods);
        // The grid layout manager is given the adapter, so its layout can depend on that adapter.
        rcv_mall_page_goods.setLayoutManager(RecyclerUtils.getMallPageGridLayout(mContext,mMallPageAdapter));
        rcv_mall_page_goods.addItemDecoration(GridItemMallPageDecoration.getItemDPDecoration());
    }

    private void initBannerAdapter(){
        mBannerAdapter = new MallPageBannerAdapter(mContext);
        mBannerAdapter.setOnItemClickListener(this);
        rcv_mall_page_banner.setAutoPlay(true).setLoop(true).setBannerStyle(1).setBannerAdapter(mBannerAdapter).start();
    }

    private void initMenuAdapter(){
        mGridMenuAdapter = new MallGridMenuAdapter(mContext);
        gv_mall_page_menu.setGridAdapter(mGridMenuAdapter);
    }

    private View getHeaderView(){
        // Inflated against the list's parent with attach set to false, so the layout params
        // resolve correctly while the adapter stays the one that adds the view.
        View headerView = getLayoutInflater().inflate(R.layout.header_mall_page, (ViewGroup) rcv_mall_page_goods.getParent(),false);
        // These two fields are assigned only here, and the banner, menu and lifecycle code all
        // rely on this having run.
        rcv_mall_page_banner = headerView.findViewById(R.id.rcv_mall_page_banner);
        gv_mall_page_menu = headerView.findViewById(R.id.gv_mall_page_menu);
        return headerView;
    }

    @Override
    protected void onInitListener() {
        nav_mall_page.setOnNavigationBarClickListener(this);
        app_bar_mall_page.addOnOffsetChangedListener(this);
        refresh_mall_page.setOnRefreshListener(this);
        ll_mall_page_search.setOnClickListener(this);
        tv_mall_page_category.setOnClickListener(this);
        gv_mall_page_menu.setOnGridItemClickListener(this);
        mCategoryAdapter.setOnItemClickListener(this);
        mMallPageAdapter.setOnItemClickListener(this);
        mMallPageAdapter.setOnListItemChildClickListener(this);
        // Load-more on the goods adapter is hooked to rcv_mall_page_category as its recycler
        // argument.
        mMallPageAdapter.setOnLoadMoreListener(this,rcv_mall_page_category);
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is looked up only when the header is built, so each lifecycle hook checks for
        // null before touching autoplay.
        if(rcv_mall_page_banner != null){
            rcv_mall_page_banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(rcv_mall_page_banner != null){
            rcv_mall_page_banner.stopAutoPlay();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(rcv_mall_page_banner != null){
            if(hidden){
                rcv_mall_page_banner.stopAutoPlay();
            }else{
                rcv_mall_page_banner.startAutoPlay();
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        // The nav image is visible only when the app bar is fully collapsed, so this click acts as
        // a shortcut to the goods list rather than going back.
        startActivity(new Intent(mContext, GoodsListActivity.class));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded, at offset 0. Any
        // upward scroll turns it off, so a downward drag expands the header instead of starting a
        // refresh.
        if(verticalOffset >= 0) {
            if(!refresh_mall_page.isEnabled()) {
                refresh_mall_page.setEnabled(true);
            }
        }else {
            if(refresh_mall_page.isEnabled()) {
                refresh_mall_page.setEnabled(false);
            }
        }

        /*
         * verticalOffset
         * 1.滚动到顶部后verticalOffset始终为0
         * 2.滚动到底部verticalOffset为负的当前View总高度
         * 3.顶部verticalOffset为0 底部为负的当前View总高度 相当于y方向的坐标轴
         *
         * 滚动占比即为   verticalOffset / mAppBarTotalScrollRange
         */
        if(mAppBarTotalScrollRange > 0){
            // The ratio is how far the app bar has collapsed. With a range of 300, an offset of
            // -150 gives 0.5 and the image and border stay hidden; an offset of -300 gives 1 and
            // both are shown.
            float ratio = Math.abs(verticalOffset * 1.0f) / mAppBarTotalScrollRange;
            nav_mall_page.setImageBackVisibility(ratio >= 1);
            ll_mall_page_category.setHasBottomBorder(ratio >= 1);
        }

    }

    @Override
    public void onRefresh() {
        // A pull restarts the full request round. getGoodsList skips the loading dialog because
        // the spinner is already showing.
        getAllRequest();
    }

    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder holder) {
        // getLayoutPosition is the holder's place in the banner's own list, which is used as the
        // index into the banner adapter.
        MallBannerJson.MallBannerInfo bannerInfo = mBannerAdapter.getItem(holder.getLayoutPosition());
        if(bannerInfo == null || bannerInfo.getType() == null){
            return;
        }
        // Type codes map to destinations. Codes 1, 6 and 7 open goods info with keyType 4, 3 and 5
        // and use the parameter as the goods id. Codes 2 and 3 open WebActivity with the parameter
        // as text content, and 4 opens the coupon center. Any other code, such as 5, is ignored.
        switch (bannerInfo.getType()) {
            case "1":
                startActivity(new Intent(mContext, GoodsInfoActivity.class).putExtra("keyType",4)
                        .putExtra("keyGoodsId",bannerInfo.getParameter()));
                break;
            case "2":
            case "3":
                startActivity(new Intent(mContext,WebActivity.class).putExtra("keyType",5)
                .putExtra("keyTitle",bannerInfo.getTitle()).putExtra("keyTextContent",bannerInfo.getParameter()));
                break;
            case "4":
                startActivity(new Intent(mContext, CouponCenterActivity.class));
                break;
            case "6":
                startActivity(new Intent(mContext, GoodsInfoActivity.class).putExtra("keyType",3)
                        .putExtra("keyGoodsId",bannerInfo.getParameter()));
                break;
            case "7":
                startActivity(new Intent(mContext, GoodsInfoActivity.class).putExtra("keyType",5)
                        .putExtra("keyGoodsId",bannerInfo.getParameter()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onListItemClick(View view, int position) {
        // Grid menu cells map by position. Cells 0 to 2 open the goods list with keyType 2, 3 and
        // 5, cell 3 opens the coupon center, and cell 4 opens the category screen. Positions from
        // 5 up do nothing.
        switch (position){
            case 0:
                startActivity(new Intent(mContext, GoodsListActivity.class).putExtra("keyType", 2));
                break;
            case 1:
                startActivity(new Intent(mContext, GoodsListActivity.class).putExtra("keyType", 3));
                break;
            case 2:
                startActivity(new Intent(mContext, GoodsListActivity.class).putExtra("keyType", 5));
                break;
            case 3:
                startActivity(new Intent(mContext, CouponCenterActivity.class));
                break;
            case 4:
                startActivity(new Intent(mContext, MallCategoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LogUtils.d("mall====" + position);
        // Both adapters share this listener, so it tells them apart by reference.
        if(adapter == mCategoryAdapter){
            if(CommonUtils.isArrayIndexOutOfBounds(mCategoryAdapter.getData(),position)){
                return;
            }
            // The tapped category becomes the current index before the launch, so later calls to
            // getGoodsList and onLoadMoreRequested request this category.
            mCategoryAdapter.setCurrentIndex(position);
            startActivity(new Intent(mContext, MallCategoryActivity.class).putExtra("keyCategoryId",mCategoryAdapter.getItem(position).getId()));
        }else if(adapter == mMallPageAdapter){
            if(CommonUtils.isArrayIndexOutOfBounds(mMallPageAdapter.getData(),position)){
                return;
            }
            MallGoodsInfo mallGoodsInfo = mMallPageAdapter.getItem(position);
            // The position here counts data items only, but getItemViewType takes an adapter
            // position. Adding the header count converts it: with one header, data item 0 is
            // adapter position 1.
            switch (adapter.getItemViewType(adapter.getHeaderLayoutCount() + position)) {
                case 1:
                    // Only title rows built with arrow type 2, as dealOrderList makes them, open
                    // the goods list. Other title rows do nothing.
                    if (2 == mallGoodsInfo.getTempArrowTitle().getType()) {
                        startActivity(new Intent(mContext, GoodsListActivity.class));
                    }
                    break;
                case 2:
                    ToastUtils.showShort(R.string.text_coming_soon);
                    break;
                case 3:
                    ToastUtils.showShort(R.string.text_coming_soon);
                    mallGoodsInfo.getTempGroupInfo().getType();
                    break;
                case 4:
                    startActivity(new Intent(mContext, GoodsInfoActivity.class).putExtra("keyType",4)
                            .putExtra("keyGoodsId",mallGoodsInfo.getId()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, int childPosition) {
        // This child-click callback gives an adapter position, unlike onItemClick above, so the
        // header count is subtracted before indexing the data. Both the row and the child index
        // are checked for bounds before use.
        if(CommonUtils.isArrayIndexOutOfBounds(mMallPageAdapter.getData(),position - mMallPageAdapter.getHeaderLayoutCount())){
            return;
        }
        MallGoodsInfo mallGoodsInfo = mMallPageAdapter.getItem(position - mMallPageAdapter.getHeaderLayoutCount());
        if(CommonUtils.isArrayIndexOutOfBounds(mallGoodsInfo.getTempGroupInfo().getList(),childPosition)){
            return;
        }
        ToastUtils.showShort(R.string.text_coming_soon);
        mallGoodsInfo.getTempGroupInfo().getType();
    }

    private void getAllRequest(){
        // All six calls start at once and finish in any order. Only the four goods calls report to
        // mHandler, and the banner and category calls update their views on their own.
        getBannerList();
        getMallCategoryList();
        getGroupBuyGoodsList();
        getBestDiscountGoodsList();
        getCutDownGoodsList();
        // The category request above runs asynchronously, so this reads the current index as it
        // stands now, not as the refreshed category list will set it.
        getGoodsList();
    }

    private void getMallCategoryList(){
        GoodsApiIO.getInstance().getMallCategoryList(new APIRequestCallback<GoodsCategoryJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsCategoryJson responseData) {
                if(mCategoryAdapter == null){
                    return;
                }
                // Carries the local recommend entry over into the new list when it is still at
                // index 0 with an empty id. For example, a server list of [A, B] becomes
                // [recommend, A, B].
                if(!CommonUtils.isEmptyList(mCategoryAdapter.getData()) && StringUtils.isEmpty(mCategoryAdapter.getItem(0).getId())){
                    GoodsCategoryInfo goodsCategoryInfo = mCategoryAdapter.getItem(0);
                    responseData.getData().add(0,goodsCategoryInfo);
                }
                mCategoryAdapter.getData().clear();
                // The selection goes back to index 0 whenever the category list reloads.
                mCategoryAdapter.setCurrentIndex(0);
                mCategoryAdapter.addData(responseData.getData());
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getBannerList(){
        GoodsApiIO.getInstance().getMallBannerList(new APIRequestCallback<MallBannerJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallBannerJson responseData) {
                // The records are handed to the banner adapter, and update makes the banner layout
                // show them.
                mBannerAdapter.addBannerData(responseData.getData().getRecords());
                rcv_mall_page_banner.update();
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getBestDiscountGoodsList(){
        GoodsApiIO.getInstance().getMallBestDiscountGoodsList(new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson responseData) {
                // Only the arrival of this list gates the rebuild; dealOrderList does not add its
                // records to the goods list.
                tempBestDiscountGoodsList = responseData.getData().getRecords();
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_SUCCESS);
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_FAIL);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getGroupBuyGoodsList(){
        GoodsApiIO.getInstance().getMallGroupBuyGoodsList(new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson responseData) {
                // As with best-discount, this result only counts toward the four needed before
                // dealOrderList runs.
                tempGroupBuyGoodsList = responseData.getData().getRecords();
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_SUCCESS);
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_FAIL);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getCutDownGoodsList(){
        GoodsApiIO.getInstance().getMallCutDownGoodsList(new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson responseData) {
                // The third gating result. Its records are also left out of the rebuilt list.
                tempCutDownGoodsList = responseData.getData().getRecords();
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_SUCCESS);
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_FAIL);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getGoodsList(){
        // When a pull-to-refresh started this round, its spinner is already showing, so the dialog
        // is shown only for the first load.
        if(!refresh_mall_page.isRefreshing()){
            showLoadingDialog();
        }
        mPage = 1;
        // The category id is null when the current index is outside the category data, for example
        // while the list is empty, so the request then carries no category.
        String categoryId = CommonUtils.isArrayIndexOutOfBounds(mCategoryAdapter.getData(),mCategoryAdapter.getCurrentIndex())
                ? null : mCategoryAdapter.getData().get(mCategoryAdapter.getCurrentIndex()).getId();
        GoodsApiIO.getInstance().getMallBestChooseGoodsList(categoryId,mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson responseData) {
                // This is the only list whose records appear on screen. dealOrderList adds them
                // under the title row.
                tempChooseGoodsList = responseData.getData().getRecords();
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_SUCCESS);
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                // Only this goods request shows the server message. The other three fail without a
                // toast.
                ToastUtils.showShort(errorInfo._2);
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_WHAT_API_REQUEST_FAIL);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        String categoryId = CommonUtils.isArrayIndexOutOfBounds(mCategoryAdapter.getData(),mCategoryAdapter.getCurrentIndex())
                ? null : mCategoryAdapter.getData().get(mCategoryAdapter.getCurrentIndex()).getId();
        // Asks for mPage, which dealOrderList has already moved past the first page. After the
        // first load this requests page 2, and a success moves mPage to 3.
        GoodsApiIO.getInstance().getMallBestChooseGoodsList(categoryId, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson responseData) {
                if(mMallPageAdapter == null){
                    return;
                }
                // mPage advances only on success, so a failed load-more retries the same page.
                mPage++;
                mMallPageAdapter.addData(responseData.getData().getRecords());
                // Whether more pages may exist is judged from the size of the page just received.
                // That sets the footer to either ready or ended.
                if(CommonUtils.isHasMoreData(responseData.getData().getRecords())) {
                    mMallPageAdapter.loadMoreComplete();
                }else{
                    mMallPageAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
                if(mMallPageAdapter != null){
                    mMallPageAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs only from the handler, once all four temp lists are non-null. It replaces the goods
     * list with one title row followed by the picked goods.
     */
    private void dealOrderList() {
        if(mMallPageAdapter == null){
            return;
        }
        if(refresh_mall_page != null){
            refresh_mall_page.setRefreshing(false);
        }
        dismissDialog();

        List<MallGoodsInfo> tempList = new ArrayList<>();
        //精选商品标题
        MallArrowTitle titleContent = new MallArrowTitle();
        titleContent.setName(getString(R.string.text_best_choose_goods));
        titleContent.setArrowName(getString(R.string.text_more));
        // Type 2 is what onItemClick checks before a tap on this title opens the goods list.
        titleContent.setType(2);
        MallGoodsInfo tempGoodInfo = new MallGoodsInfo();
        // Item type 1 marks this as a title row, which onItemClick handles in its case 1.
        tempGoodInfo.setItemType(1);
        tempGoodInfo.setTempArrowTitle(titleContent);
        tempList.add(tempGoodInfo);
        mMallPageAdapter.getData().clear();
        // getGoodsList set mPage to 1 for the first page. Raising it to 2 here makes the next
        // load-more request the following page.
        mPage++;
        tempList.addAll(tempChooseGoodsList);
        mMallPageAdapter.addData(tempList);
        if(CommonUtils.isHasMoreData(tempChooseGoodsList)) {
            mMallPageAdapter.loadMoreComplete();
        }else{
            mMallPageAdapter.loadMoreEnd();
        }
        tempList.clear();
        // Resetting all four to null makes the next round wait for every request again, instead of
        // firing on leftovers from this one.
        tempBestDiscountGoodsList = null;
        tempGroupBuyGoodsList = null;
        tempCutDownGoodsList = null;
        tempChooseGoodsList = null;
    }

    /**
     * Copies each field of a GoodsInfo onto a MallGoodsInfo tagged with item type 2, creating
     * either object when it is null. A null goodsInfo gives an item whose fields come from a new,
     * empty GoodsInfo.
     */
    private MallGoodsInfo getMallItemGoodsInfo(MallGoodsInfo mallGoodInfo, GoodsInfo goodsInfo){
        if(mallGoodInfo == null){
            mallGoodInfo = new MallGoodsInfo();
        }
        if(goodsInfo == null){
            goodsInfo = new GoodsInfo();
        }
        mallGoodInfo.setItemType(2);
        mallGoodInfo.setBanner(goodsInfo.getBanner());
        mallGoodInfo.setId(goodsInfo.getId());
        mallGoodInfo.setIds(goodsInfo.getIds());
        mallGoodInfo.setBannerList(goodsInfo.getBannerList());
        mallGoodInfo.setBuyNum(goodsInfo.getBuyNum());
        mallGoodInfo.setCategoryId(goodsInfo.getCategoryId());
        mallGoodInfo.setCategoryTitle(goodsInfo.getCategoryTitle());
        mallGoodInfo.setCover(goodsInfo.getCover());
        mallGoodInfo.setVideo(goodsInfo.getVideo());
        mallGoodInfo.setGoodInfo(goodsInfo.getGoodInfo());
        mallGoodInfo.setCreatedAt(goodsInfo.getCreatedAt());
        mallGoodInfo.setDel(goodsInfo.getDel());
        mallGoodInfo.setFeedbackRate(goodsInfo.getFeedbackRate());
        mallGoodInfo.setIntegral(goodsInfo.getIntegral());
        mallGoodInfo.setIsCollect(goodsInfo.isIsCollect());
        mallGoodInfo.setIsHot(goodsInfo.getIsHot());
        mallGoodInfo.setMoney(goodsInfo.getMoney());
        mallGoodInfo.setMonthlySales(goodsInfo.getMonthlySales());
        mallGoodInfo.setNum(goodsInfo.getNum());
        mallGoodInfo.setOldMoney(goodsInfo.getOldMoney());
        mallGoodInfo.setPostage(goodsInfo.getPostage());
        mallGoodInfo.setPurchase(goodsInfo.getPurchase());
        mallGoodInfo.setScore(goodsInfo.getScore());
        mallGoodInfo.setServiceId(goodsInfo.getServiceId());
        mallGoodInfo.setShopGoodServices(goodsInfo.getShopGoodServices());
        mallGoodInfo.setSkuList(goodsInfo.getSkuList());
        mallGoodInfo.setSortType(goodsInfo.getSortType());
        mallGoodInfo.setSpecPrice(goodsInfo.getSpecPrice());
        mallGoodInfo.setStatus(goodsInfo.getStatus());
        mallGoodInfo.setTime(goodsInfo.getTime());
        mallGoodInfo.setTitle(goodsInfo.getTitle());
        mallGoodInfo.setTotalEvaluate(goodsInfo.getTotalEvaluate());
        return mallGoodInfo;
    }

    /**
     * Drops queued messages and nulls the field. Every API callback checks mHandler for null
     * before posting, so responses that arrive after destroy post nothing.
     */
    private void clearHandler(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // The handler is cleared before the base class tears down, so no queued message reaches
        // views that are being released.
        clearHandler();
        super.onDestroy();
    }
}
