/*
 * Builds the mall home page from a navigation bar with scan, search and message actions, a
 * horizontal category strip, and the fl_mall_page frame. The frame shows either recommended goods
 * or one category's goods. The strip starts with a local all entry and is later replaced by the
 * server list with that entry put first. Tapping an item with an empty id shows
 * MallRecommendGoodsFragment. Any other item shows one reused MallCategoryGoodsFragment, which is
 * refreshed through doRefreshFragmentData after its first use. mCurrentFragment records which of
 * the two is shown, so switchFragment can swap them.
 */
package com.melrotra.meiyi.ui.fragment.mall;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.qrcode.CaptureActivity;
import com.melrovel.library.ui.widget.recycler.HorizontalShadowRecyclerView;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.MallPageCategoryAdapter;
import com.melrotra.meiyi.common.decoration.HorizonItemDecoration;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.ui.activity.mall.MallCategoryActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;
import com.melrotra.meiyi.ui.activity.user.notice.NoticeListActivity;
import com.melrotra.meiyi.ui.fragment.base.BaseTrackFragment;
import com.melrotra.meiyi.ui.widget.nav.NavMallBarLayout;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class MallPageFragment extends BaseTrackFragment implements NavMallBarLayout.OnMallNavBarClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request codes passed to startActivityForResult for the scanner and the notice list.
     */
    private final int REQ_SCAN_QR_CODE = 1;//扫描二维码
    private final int REQ_NOTICE_MESSAGE = 2;//通知消息

    //Common
    private NavMallBarLayout nav_mall_page;
    private HorizontalShadowRecyclerView rcv_mall_page_category;
    private BorderTextView tv_mall_page_more_category;

    //Fragments
    private MallRecommendGoodsFragment mMallRecommendGoodsFragment;//推荐商品Fragment
    private MallCategoryGoodsFragment mMallCategoryGoodsFragment;//分类商品Fragment
    /**
     * The goods fragment now in fl_mall_page; switchFragment takes it as the outgoing fragment.
     */
    private Fragment mCurrentFragment;//当前显示的Fragment

    //Adapters
    private MallPageCategoryAdapter mCategoryAdapter;

    //Objects
    private final GoodsCategoryInfo mGoodsAllCategoryInfo = new GoodsCategoryInfo();

    public static MallPageFragment newInstance() {
        return new MallPageFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_mall_page;
    }

    @Override
    protected String getTrackKey() {
        return "shop";
    }

    @Override
    protected void onInitView(View view) {
        nav_mall_page = findViewById(R.id.nav_mall_page);
        rcv_mall_page_category = findViewById(R.id.rcv_mall_page_category);
        tv_mall_page_more_category = findViewById(R.id.tv_mall_page_more_category);
    }

    @Override
    protected void onInitData() {
        mGoodsAllCategoryInfo.setId("");
        mGoodsAllCategoryInfo.setTitle(getString(R.string.text_all));

        // The recommended fragment is shown at once, and the strip holds only the all entry until
        // getMallCategoryList replies.
        initFragment();
        initCategoryAdapter();

        getMallCategoryList();
    }

    private void initCategoryAdapter() {
        rcv_mall_page_category.setLayoutManager(RecyclerUtils.getHorizontalLinearLayout(mContext));
        rcv_mall_page_category.addItemDecoration(HorizonItemDecoration.getItemLeftLimitPosDPDecoration(1, 0, 5));

        mCategoryAdapter = new MallPageCategoryAdapter(mContext, new ArrayList<>());
        mCategoryAdapter.bindToRecyclerView(rcv_mall_page_category);
        mCategoryAdapter.addData(mGoodsAllCategoryInfo);
    }

    private void initFragment() {
        if (mMallRecommendGoodsFragment == null) {
            mMallRecommendGoodsFragment = MallRecommendGoodsFragment.newInstance();
        }
        // addFragment runs only here; every later change goes through switchFragment with
        // mCurrentFragment.
        mCurrentFragment = addFragment(mMallRecommendGoodsFragment, R.id.fl_mall_page);
    }

    private void toRecommendGoodsPage() {
        if (mMallRecommendGoodsFragment == null) {
            mMallRecommendGoodsFragment = MallRecommendGoodsFragment.newInstance();
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mMallRecommendGoodsFragment, R.id.fl_mall_page);
    }

    private void toCategoryGoodsPage(GoodsCategoryInfo categoryInfo) {
        if (mMallCategoryGoodsFragment == null) {
            // Created once with the first chosen category. Later taps reuse it and pass the new
            // category to doRefreshFragmentData, which clears and reloads its list.
            mMallCategoryGoodsFragment = MallCategoryGoodsFragment.newInstance(categoryInfo);
        } else {
            mMallCategoryGoodsFragment.doRefreshFragmentData(categoryInfo);
        }
        mCurrentFragment = switchFragment(mCurrentFragment, mMallCategoryGoodsFragment, R.id.fl_mall_page);
    }

    @Override
    protected void onInitListener() {
        nav_mall_page.setOnMallNavBarClickListener(this);
        tv_mall_page_more_category.setOnClickListener(this);
        mCategoryAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mall_page_more_category://更多
                startActivity(new Intent(mContext, MallCategoryActivity.class));
                break;
        }
    }

    @Override
    public void onHomeScanClick() {//扫一扫
        startActivityForResult(new Intent(mContext, CaptureActivity.class), REQ_SCAN_QR_CODE);
    }

    @Override
    public void onHomeSearchClick() {//搜索功能
        startActivity(new Intent(mContext, GoodsListActivity.class));
    }

    @Override
    public void onHomeMessageClick() {
        startActivityForResult(new Intent(mContext, NoticeListActivity.class), REQ_NOTICE_MESSAGE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the item that is already selected does nothing, so the same page is not
        // reloaded.
        if (mCategoryAdapter.getCurrentIndex() == position) {
            return;
        }

        GoodsCategoryInfo categoryInfo = mCategoryAdapter.getItem(position);
        if (categoryInfo == null) {
            return;
        }
        // The index is updated before the page switch.
        mCategoryAdapter.setCurrentIndex(position);

        if (StringUtils.isEmpty(categoryInfo.getId())) {//切换到推荐页面
            toRecommendGoodsPage();
        } else {//切换到分类商品页
            toCategoryGoodsPage(categoryInfo);
        }
    }

    /**
     * 获取商城首页分类
     */
    private void getMallCategoryList() {
        GoodsApiIO.getInstance().getMallCategoryList(new APIRequestCallback<GoodsCategoryJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsCategoryJson json) {
                if (mCategoryAdapter == null) {
                    return;
                }

                //直接添加到最前面
                json.getData().add(0, mGoodsAllCategoryInfo);
                // The all entry is inserted into the server list itself, so index 0 is always the
                // recommend entry and the selection is reset to it.
                mCategoryAdapter.getData().clear();
                mCategoryAdapter.setCurrentIndex(0);
                mCategoryAdapter.addData(json.getData());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // On error the strip keeps only the all entry added in initCategoryAdapter.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
