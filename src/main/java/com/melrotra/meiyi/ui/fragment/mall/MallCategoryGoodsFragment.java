/*
 * Shows one mall category's goods as a paged, pull-to-refresh list with three sort tabs. Tapping
 * an item opens its details, and its cart icon opens an add-to-cart dialog. Every change of
 * category, sort or refresh goes through getGoodsList, which fetches page 1 and replaces the
 * adapter data. onLoadMoreRequested then appends page mPage using the same mCategoryId, mSortType
 * and mSort fields. Both share mListRequestId, so replies from a superseded first-page load or
 * from its load-mores are dropped. The cart icon needs a login, then fetches full details by id
 * into a reused GoodsParams for AddToCartDialog.
 */
package com.melrotra.meiyi.ui.fragment.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.MallCategoryGoodsAdapter;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfoJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsParams;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.widget.dialog.AddToCartDialog;
import com.melrotra.meiyi.ui.widget.pop.ChooseCategoryPopWindow;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Acts as its own listener for swipe refresh, the child-category pop-up, item taps, item child
 * taps and load-more, so all list traffic runs through the methods below.
 */
public class MallCategoryGoodsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChooseCategoryPopWindow.OnChooseCategoryListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    //Tab
    private MTextView tv_category_goods_tab_all;//Tab 全部
    private MTextView tv_category_goods_tab_sales;//Tab 销量
    private MTextView tv_category_goods_tab_price;//Tab 价格
    private BorderTextView tv_mall_category_goods_screen;

    //Refresh&Recycler
    private MSwipeRefreshLayout refresh_mall_category_goods;
    private MRecyclerView rcv_mall_category_goods;

    //Object
    private GoodsCategoryInfo mCategoryInfo;
    private MallCategoryGoodsAdapter mMallCategoryGoodsAdapter;
    private ChooseCategoryPopWindow mChooseCategoryPopWindow;
    private GoodsParams mGoodsParams;

    /**
     * Starts as mCategoryInfo's id but may later hold a child id picked in the pop-up, while
     * mCategoryInfo keeps the parent. It is null when no category was passed.
     */
    private String mCategoryId;//当前分类ID
    /**
     * Sent with every list request. It is changed only through switchSortType, which keeps the
     * selected tab in step with it.
     */
    private String mSortType = "1"; //排序方式:1综合排序，2销量优先，3价格优先
    /**
     * Only the price tab flips this value, and any other tab resets it to desc.
     */
    private String mSort = "desc";  //排序规则:desc降序asc升序 默认desc
    /**
     * Next page to request: a successful getGoodsList sets it to 2, and each successful load-more
     * moves it on by one.
     */
    private int mPage = 1;
    /** Id of the latest first-page load; replies for an older sort or category are ignored. */
    private int mListRequestId;

    /**
     * The category goes into the arguments bundle under "keyObject" and is read back in
     * onInitData, so it is kept when the system re-creates the fragment.
     */
    public static MallCategoryGoodsFragment newInstance(GoodsCategoryInfo categoryInfo) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", categoryInfo);
        MallCategoryGoodsFragment fragment = new MallCategoryGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_mall_category_goods;
    }

    @Override
    protected void onInitView(View view) {
        tv_category_goods_tab_all = findViewById(R.id.tv_category_goods_tab_all);
        tv_category_goods_tab_sales = findViewById(R.id.tv_category_goods_tab_sales);
        tv_category_goods_tab_price = findViewById(R.id.tv_category_goods_tab_price);
        tv_mall_category_goods_screen = findViewById(R.id.tv_mall_category_goods_screen);
        refresh_mall_category_goods = findViewById(R.id.refresh_mall_category_goods);
        rcv_mall_category_goods = findViewById(R.id.rcv_mall_category_goods);
    }

    @Override
    protected void onInitData() {
        mCategoryInfo = (GoodsCategoryInfo) getSerializableArguments("keyObject");
        // Without an argument both stay null, and the list request is then sent with a null
        // category id.
        mCategoryId = mCategoryInfo != null ? mCategoryInfo.getId() : null;

        // The adapter must exist before getGoodsList, whose success callback writes into it.
        initAdapter();
        getGoodsList();
    }

    private void initAdapter() {
        rcv_mall_category_goods.setLayoutManager(RecyclerUtils.getVerticalLinearLayout(mContext));

        mMallCategoryGoodsAdapter = new MallCategoryGoodsAdapter(mContext, new ArrayList<>());
        mMallCategoryGoodsAdapter.bindToRecyclerView(rcv_mall_category_goods);
        mMallCategoryGoodsAdapter.setCenterEmpty(getLayoutInflater(), rcv_mall_category_goods);
    }

    @Override
    protected void onInitListener() {
        refresh_mall_category_goods.setOnRefreshListener(this);
        tv_category_goods_tab_all.setOnClickListener(this);
        tv_category_goods_tab_sales.setOnClickListener(this);
        tv_category_goods_tab_price.setOnClickListener(this);
        tv_mall_category_goods_screen.setOnClickListener(this);

        mMallCategoryGoodsAdapter.setOnItemClickListener(this);
        mMallCategoryGoodsAdapter.setOnItemChildClickListener(this);
        // Binding load-more to the RecyclerView makes the adapter call onLoadMoreRequested when
        // the list is scrolled to its end.
        mMallCategoryGoodsAdapter.setOnLoadMoreListener(this, rcv_mall_category_goods);
    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_category_goods_tab_all://综合

                // The all tab does not reload at once. It resets the sort and opens the
                // child-category pop-up, and the reload happens in onChooseCategory once a
                // category is picked.
                switchSortType("1");

                if (mChooseCategoryPopWindow == null) {
                    mChooseCategoryPopWindow = new ChooseCategoryPopWindow(mContext, this);
                }
                // Passes the parent's children and mCategoryId, which may be a child chosen
                // earlier; a null category gives a null list.
                mChooseCategoryPopWindow.showPopWindow(tv_category_goods_tab_all, mCategoryInfo != null ? mCategoryInfo.getChildren() : null, mCategoryId);
                break;
            case R.id.tv_category_goods_tab_sales://销量

                // The sales and price tabs reload page 1 right away with the new sort.
                switchSortType("2");
                getGoodsList();
                break;
            case R.id.tv_category_goods_tab_price://价格

                switchSortType("3");
                getGoodsList();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getGoodsList();
    }

    @Override
    public void onChooseCategory(GoodsCategoryInfo categoryInfo) {
        // Only the id changes here. mCategoryInfo keeps the parent, so the pop-up still offers the
        // same children the next time it opens.
        mCategoryId = categoryInfo != null ? categoryInfo.getId() : null;
        getGoodsList();
    }

    @Override
    public void onChooseCategoryDismiss() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored, so nothing is started.
        MallGoodsInfo mallGoodsInfo = mMallCategoryGoodsAdapter.getItem(position);
        if (mallGoodsInfo == null) {
            return;
        }

        startActivity(new Intent(mContext, GoodsInfoActivity.class)
                .putExtra("keyType", 4)
                .putExtra("keyGoodsId", mallGoodsInfo.getId()));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_mall_category_goods_add_cart) {//加入购物车

            if (!ActivityUtils.isLogined(this, true)) {
                return;
            }

            // Cart taps are handled only for the add-cart icon and only for a logged-in user.
            GoodsInfo goodsInfo = mMallCategoryGoodsAdapter.getItem(position);
            if (goodsInfo == null) {
                return;
            }

            // The list item alone is not used for the dialog; the full details, including SKUs and
            // the spec price, are fetched by id first.
            getGoodsInfo(goodsInfo.getId());
        }
    }

    /**
     * 可调用该方法刷新Fragment数据
     *
     * @param categoryInfo 分类信息
     */
    public void doRefreshFragmentData(GoodsCategoryInfo categoryInfo) {
        // Before onInitData has built the adapter, this call does nothing.
        if (mMallCategoryGoodsAdapter == null) {
            return;
        }

        mCategoryInfo = categoryInfo;
        mCategoryId = categoryInfo != null ? categoryInfo.getId() : null;

        // Clearing first shows an empty list while page 1 of the new category loads, instead of
        // the previous category's goods.
        mMallCategoryGoodsAdapter.getData().clear();
        mMallCategoryGoodsAdapter.notifyDataSetChanged();
        getGoodsList();
    }

    private void switchSortType(String sortType) {
        mSortType = sortType;
        // Exactly one of the three tabs ends up selected, the one matching mSortType.
        tv_category_goods_tab_all.setSelected("1".equals(mSortType));
        tv_category_goods_tab_sales.setSelected("2".equals(mSortType));
        tv_category_goods_tab_price.setSelected("3".equals(mSortType));

        if (sortType == "3") {
            // Each price tap toggles the order: desc becomes asc with the up arrow, asc becomes
            // desc with the down arrow. Since other tabs reset mSort to desc, the first price tap
            // after them gives ascending.
            if ("desc".equals(mSort)) {
                mSort = "asc";
                tv_category_goods_tab_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_double_triangle_up, 0);
            } else {
                mSort = "desc";
                tv_category_goods_tab_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_double_triangle_down, 0);
            }
        } else {
            // Any other sort resets to desc and shows the neutral arrow.
            mSort = "desc";
            tv_category_goods_tab_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_double_triangle_normal, 0);
        }
    }

    /**
     * 获取Goods商品详情
     *
     * @param goodsId 商品ID
     */
    private void getGoodsInfo(final String goodsId) {
        // When the id check reports it as empty, no request is made.
        if (ToastUtils.showEmptyShortToast(goodsId, R.string.text_exception_id)) {
            return;
        }

        showLoadingDialog();
        GoodsApiIO.getInstance().getGoodsInfo(goodsId, new APIRequestCallback<GoodsInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsInfoJson json) {
                GoodsInfo goodsInfo = json.getData();

                // One GoodsParams is reused across dialogs, and every field listed below is
                // overwritten from the fresh details.
                if (mGoodsParams == null) {
                    mGoodsParams = new GoodsParams();
                }
                mGoodsParams.setId(goodsInfo.getId());
                mGoodsParams.setTitle(goodsInfo.getTitle());
                mGoodsParams.setCover(goodsInfo.getCover());
                mGoodsParams.setMoney(goodsInfo.getMoney());
                mGoodsParams.setOldMoney(goodsInfo.getOldMoney());
                mGoodsParams.setBannerList(goodsInfo.getBannerList());
                mGoodsParams.setSkuList(goodsInfo.getSkuList());
                mGoodsParams.setSpecPrice(goodsInfo.getSpecPrice());
                // The purchase limit and the bought count arrive as strings and are converted to
                // ints here.
                mGoodsParams.setLimitBuyNum(StringUtils.getInt(goodsInfo.getPurchase()));
                mGoodsParams.setHaveBuyNum(StringUtils.getInt(goodsInfo.getHaveBuyNum()));

                // Shown through the child fragment manager, so the dialog is tied to this
                // fragment.
                AddToCartDialog.newInstance(mGoodsParams, AddToCartDialog.TYPE_ADD_TO_CART_ADD).show(getChildFragmentManager(), "add_to_cart_dialog");
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * 获取商城商品数据
     */
    private void getGoodsList() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the loading dialog
        // appears only for the initial, tab and category loads.
        if (!refresh_mall_category_goods.isRefreshing()) {
            showLoadingDialog();
        }

        // Always asks for page 1; mPage becomes 2 only on success, so a failed refresh keeps the
        // current paging.
        final int requestId = ++mListRequestId;
        GoodsApiIO.getInstance().getMallGoodsList(mCategoryId, mSortType, mSort, null, 1, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson json) {
                // Applies the reply only while the adapter exists and no newer first-page load has
                // started since this one.
                if (mMallCategoryGoodsAdapter == null || requestId != mListRequestId) {
                    return;
                }

                mPage = 2;
                mMallCategoryGoodsAdapter.getData().clear();
                mMallCategoryGoodsAdapter.addData(json.getData().getRecords());

                // isHasMoreData judges this page's records; load-more either stays enabled
                // (loadMoreComplete) or is ended (loadMoreEnd).
                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mMallCategoryGoodsAdapter.loadMoreComplete();
                } else {
                    mMallCategoryGoodsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (requestId != mListRequestId) {
                    return;
                }
                ToastUtils.showShort(error._2);
                if (mMallCategoryGoodsAdapter != null) {
                    mMallCategoryGoodsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // onComplete does not check requestId, so it also clears the spinner and dialog
                // for a reply that was dropped as stale.
                if (refresh_mall_category_goods != null) {
                    refresh_mall_category_goods.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Takes the current id without raising it. The load-more belongs to the latest first-page
        // load and is dropped if a new one starts before it returns.
        final int requestId = mListRequestId;
        GoodsApiIO.getInstance().getMallGoodsList(mCategoryId, mSortType, mSort, null, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson json) {
                if (mMallCategoryGoodsAdapter == null || requestId != mListRequestId) {
                    return;
                }

                // Example: after page 1, mPage is 2; this request asks for page 2 and success
                // makes it 3. A failed page leaves mPage unchanged, so the next attempt asks for
                // the same page.
                mPage++;
                // Appends to the existing records rather than replacing them.
                mMallCategoryGoodsAdapter.addData(json.getData().getRecords());

                if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
                    mMallCategoryGoodsAdapter.loadMoreComplete();
                } else {
                    mMallCategoryGoodsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (requestId != mListRequestId) {
                    return;
                }
                ToastUtils.showShort(error._2);
                if (mMallCategoryGoodsAdapter != null) {
                    mMallCategoryGoodsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
