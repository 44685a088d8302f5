/*
 * Shows the detail page of one cut-down-price product whose id is passed in newInstance. The page
 * has a banner with an optional video and images, price, stock, sales, points, score, specs,
 * delivery fee, a two-tab intro/specs pager and a preview of the first buyer comment. onAttach
 * takes the host activity as the receiver of a bottom action bar, which onInitData builds and
 * hands over before it starts the product and comment requests. The product response fills the
 * views and a GoodsParams object that the add-to-cart dialog later reads, so the dialog stays
 * blocked until a product with a non-empty id has arrived. Buying from the dialog opens order
 * confirmation, and a delivery address chosen on another screen comes back through
 * onActivityResult.
 */
package com.melrotra.meiyi.ui.fragment.mall.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.adapter.viewpager.TabFragmentAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.dialog.ShareDialog;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.goods.GoodsInfoBannerAdapter;
import com.melrotra.meiyi.common.listener.OnAddBottomLayoutListener;
import com.melrotra.meiyi.entity.common.BannerInfo;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentInfo;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfoJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsParams;
import com.melrotra.meiyi.entity.mall.goods.SkuChooseSpec;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.activity.mall.cart.ShoppingCartPageActivity;
import com.melrotra.meiyi.ui.activity.mall.comment.GoodsCommentsActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderConfirmActivity;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;
import com.melrotra.meiyi.ui.widget.dialog.AddToCartDialog;
import com.melrotra.meiyi.ui.widget.item.GoodsCommentItem;
import com.melrotra.meiyi.ui.widget.layout.GoodsInfoBottomLayout;
import com.melrotra.meiyi.ui.widget.layout.TextGoodsCommentArrowLayout;
import com.melrotra.meiyi.ui.widget.layout.TextGoodsServiceArrowLayout;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.KfStartHelperUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 砍价商品详情
 * 包含视频播放
 */
public class CutDownGoodsInfoFragment extends BaseFragment implements OnSwitchTabClickListener,
                                                                    GoodsInfoBottomLayout.OnGoodsInfoBottomClickListener,
                                                                    OnBannerItemClickListener,
                                                                    ViewPager.OnPageChangeListener,
                                                                    AddToCartDialog.OnAddToCartClickListener,
                                                                    ShareDialog.OnActionShareListener {
    /**
     * Request code for the address picker opened from the address row; onActivityResult matches it
     * before it reads the returned extra as a DeliverAddressInfo.
     */
    private final int REQ_CHOOSE_ADDRESS_CODE = 0x00000001;
    /**
     * Shared scratch builder for the price, old price, specs, delivery fee and address text; each
     * user clears its text and spans first so nothing from one section carries into the next.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Set by the cast in onAttach; stays null when the host does not implement the interface, and
     * then the bottom bar is built but never added to the screen.
     */
    private OnAddBottomLayoutListener onAddBottomLayoutListener;
    /**
     * 底部悬浮布局
     */
    private GoodsInfoBottomLayout bottomLayout;
    /**
     * 商品ID
     */
    private String mGoodsId;
    /**
     * 商品信息参数
     */
    private GoodsParams mGoodsParams;
    /**
     * 是否收藏商品
     */
    private boolean isCollect;
    /**
     * 默认选择规格值
     */
    private String mDefaultChooseSpecsValue;
    private RecyclerBannerLayout banner_goods_info;
    private GoodsInfoBannerAdapter mGoodsInfoBannerAdapter;
    private MTextView tv_goods_info_collect;
    private MTextView tv_goods_info_name, tv_goods_info_subname;
    private MTextView tv_goods_info_price;
    private BorderTextView tv_goods_info_old_price;
    private MTextView tv_goods_info_stock, tv_goods_info_total_sales, tv_goods_info_month_sales;
    private TextTextArrowLayout ttal_goods_info_points;
    private TextGoodsServiceArrowLayout ttal_goods_info_service;
    private TextGoodsCommentArrowLayout ttal_goods_info_score_star;
    private TextTextArrowLayout ttal_goods_info_specs, ttal_goods_info_address, ttal_goods_info_delivery_fee;
    private TextTextArrowLayout ttal_goods_info_total_comment;
    private GoodsCommentItem ll_goods_info_comment;
    private SwitchTabIndicatorLayout tab_goods_info;
    private ViewPager vp_goods_info;
    private TabFragmentAdapter mTabFragmentAdapter;
    /**
     * Pages of the intro/specs pager in tab order; setData relies on index 0 being the introduce
     * page and index 1 the specs page.
     */
    private List<BaseLazyFragment> mFragments;

    /**
     * Stores the id under "keyGoodsId", the same key onInitData reads back, so the id travels in
     * the arguments bundle that Android restores when it re-creates the fragment.
     */
    public static CutDownGoodsInfoFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        args.putString("keyGoodsId", goodsId);
        CutDownGoodsInfoFragment fragment = new CutDownGoodsInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is only logged, leaving the listener null instead of failing the
            // attach.
            onAddBottomLayoutListener = (OnAddBottomLayoutListener) context;
        } catch (ClassCastException e) {
            LogUtils.e(context.toString() + " must implement OnAddBottomLayoutListener");
        }
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_common_goods_info;
    }

    /**
     * {@inheritDoc}
     *
     * @param view
     */
    @Override
    protected void onInitView(View view) {
        // Binds every view from fragment_common_goods_info; later code uses these fields without
        // null checks, so each id must exist in that layout.
        banner_goods_info = findViewById(R.id.banner_goods_info);
        tv_goods_info_collect = findViewById(R.id.tv_goods_info_collect);
        tv_goods_info_name = findViewById(R.id.tv_goods_info_name);
        tv_goods_info_subname = findViewById(R.id.tv_goods_info_subname);
        tv_goods_info_price = findViewById(R.id.tv_goods_info_price);
        tv_goods_info_old_price = findViewById(R.id.tv_goods_info_old_price);
        tv_goods_info_stock = findViewById(R.id.tv_goods_info_stock);
        tv_goods_info_total_sales = findViewById(R.id.tv_goods_info_total_sales);
        tv_goods_info_month_sales = findViewById(R.id.tv_goods_info_month_sales);
        ttal_goods_info_points = findViewById(R.id.ttal_goods_info_points);
        ttal_goods_info_service = findViewById(R.id.ttal_goods_info_service);
        ttal_goods_info_score_star = findViewById(R.id.ttal_goods_info_score_star);
        ttal_goods_info_specs = findViewById(R.id.ttal_goods_info_specs);
        ttal_goods_info_address = findViewById(R.id.ttal_goods_info_address);
        ttal_goods_info_delivery_fee = findViewById(R.id.ttal_goods_info_delivery_fee);
        ttal_goods_info_total_comment = findViewById(R.id.ttal_goods_info_total_comment);
        ll_goods_info_comment = findViewById(R.id.ll_goods_info_comment);
        tab_goods_info = findViewById(R.id.tab_goods_info);
        vp_goods_info = findViewById(R.id.vp_goods_info);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onInitData() {
        // Reads the id stored by newInstance; getGoodsInfo checks it for emptiness before it sends
        // any request.
        mGoodsId = getStringArguments("keyGoodsId");
        // Order matters: the bottom bar, banner adapter and tab fragments must exist before the
        // two requests, because the product callback writes into all three.
        addBottomViewLayout();
        initBannerAdapter();
        initTabAndAdapter();
        // The product and comment requests run independently; only the product request shows the
        // loading dialog.
        getGoodsInfo();
        getCommentList();
    }

    /**
     * 添加底部悬浮布局
     */
    private void addBottomViewLayout() {
        // Builds a 50dp bar with the cut-down-price buy label, using FrameLayout parameters with
        // bottom gravity so the host pins it to the bottom edge.
        bottomLayout = new GoodsInfoBottomLayout(mContext);
        bottomLayout.setBuyButtonText(R.string.text_to_cut_down_price);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSizeUtils.dp2px(mContext, 50));
        bottomParams.gravity = Gravity.BOTTOM;
        // Only the host places the bar; without a listener it stays off screen, although
        // onInitListener still attaches click handling to it.
        if (onAddBottomLayoutListener != null) {
            onAddBottomLayoutListener.onAddBottomLayout(bottomLayout, bottomParams);
        }
    }

    /**
     * 初始化轮播适配器
     */
    private void initBannerAdapter() {
        //商品详情的轮播，需要加上视频播放的功能
        mGoodsInfoBannerAdapter = new GoodsInfoBannerAdapter(mContext);
        mGoodsInfoBannerAdapter.setOnItemClickListener(this);
        // Starts an auto-playing, looping banner with style 1 while it is still empty; setData
        // adds the items later and calls update.
        banner_goods_info.setAutoPlay(true)
                .setLoop(true)
                .setBannerStyle(1)
                .setBannerAdapter(mGoodsInfoBannerAdapter)
                .start();
        // Stops the banner's RecyclerView from dispatching nested scroll events to its scrolling
        // parent.
        banner_goods_info.getRcvBanner().setNestedScrollingEnabled(false);
        //切换轮播停止视频播放
        banner_goods_info.setOnSwitchBannerChangeListener((view, position) -> GSYVideoManager.onPause());
    }

    /**
     * 初始化TAB和适配器
     */
    private void initTabAndAdapter() {
        // Exactly two tabs are added, so the two sizes taken from the tab list below are both 2
        // and match the two fragments added next.
        tab_goods_info.addTabMenus(new String[]{getString(R.string.text_goods_introduce), getString(R.string.text_specs_info)});
        String[] mTabTitles = new String[CommonUtils.getListSize(tab_goods_info.getTabList())];
        mFragments = new ArrayList<>(CommonUtils.getListSize(tab_goods_info.getTabList()));
        mFragments.add(GoodsIntroduceFragment.newInstance());
        mFragments.add(GoodsSpecsFragment.newInstance());
        // Uses the child fragment manager so the tab pages are managed inside this fragment's
        // lifecycle.
        mTabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragments, mTabTitles);
        //设置ViewPager预加载的数量
        vp_goods_info.setOffscreenPageLimit(1);
        // With an offscreen limit of 1 and only two pages, the page next to the current one is
        // kept, so both tab fragments stay created while the user switches.
        vp_goods_info.setAdapter(mTabFragmentAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onInitListener() {
        // Needs onInitData to have run first, because bottomLayout and mGoodsInfoBannerAdapter are
        // created there and dereferenced here.
        tv_goods_info_collect.setOnClickListener(this);
        ttal_goods_info_points.setOnClickListener(this);
        ttal_goods_info_service.setOnClickListener(this);
        ttal_goods_info_score_star.setOnClickListener(this);
        ttal_goods_info_specs.setOnClickListener(this);
        ttal_goods_info_address.setOnClickListener(this);
        ttal_goods_info_delivery_fee.setOnClickListener(this);
        ttal_goods_info_total_comment.setOnClickListener(this);
        // Tab strip and pager follow each other: a tab click moves the pager in onSwitchTabClick
        // and a page change marks the tab in onPageSelected, so both stay on the same index.
        tab_goods_info.addSwitchTabClickListener(this);
        vp_goods_info.addOnPageChangeListener(this);
        bottomLayout.setOnGoodsInfoBottomClickListener(this);
        mGoodsInfoBannerAdapter.setOnItemClickListener(this);
    }

    /**
     * {@inheritDoc}
     *
     * @param v
     */
    @Override
    protected void widgetClick(View v) {
        // The points, service and delivery-fee rows are registered in onInitListener but have no
        // case here, so clicking them does nothing.
        switch (v.getId()) {
            case R.id.tv_goods_info_collect:
                doCollect();
                break;
            //选择配送地址
            case R.id.ttal_goods_info_address:
                // Opens the address list with "keyChoose" set to true and waits for its result
                // under REQ_CHOOSE_ADDRESS_CODE.
                startActivityForResult(new Intent(mContext, DeliveryAddressActivity.class).putExtra("keyChoose", true), REQ_CHOOSE_ADDRESS_CODE);
                break;
            case R.id.ttal_goods_info_score_star:
            case R.id.ttal_goods_info_total_comment:
                // The score row and the total-comment row both open the full comment list for the
                // same goods id.
                startActivity(new Intent(mContext, GoodsCommentsActivity.class).putExtra("keyGoodsId", mGoodsId));
                break;
            case R.id.ttal_goods_info_specs:
                // The specs row opens the same dialog type as add-to-cart.
                initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_ADD);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is accepted; any other code, such as Activity.RESULT_CANCELED (0),
        // leaves the address row unchanged.
        if (resultCode != 1)
            return;
        //选择配送地址
        if (requestCode == REQ_CHOOSE_ADDRESS_CODE && data != null && data.getSerializableExtra("keyObject") != null)
            setDeliveryAddress((DeliverAddressInfo) data.getSerializableExtra("keyObject"));
    }

    @Override
    public void onSwitchTabClick(View view, View itemView, int targetPosition) {
        vp_goods_info.setCurrentItem(targetPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tab_goods_info.setChooseIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onDialogAddToCartClick(String skuId, int number, String cartNumText) {

    }

    @Override
    public void onDialogBuyClick(String skuId, int number) {
        // Goes straight to order confirmation with the SKU and quantity chosen in the dialog,
        // without passing through the cart.
        Intent intent = new Intent(mContext, MallOrderConfirmActivity.class);
        //砍价的商品
        intent.putExtra("keyGoodsType", "4");
        // The goods type is sent twice, as the string "4" and as the int 4, under different keys.
        intent.putExtra("keyType", 4);
        intent.putExtra("keyGoodsId", mGoodsId);
        intent.putExtra("keyNumber", number);
        intent.putExtra("keySkuId", skuId);
        startActivity(intent);
    }

    @Override
    public void onDialogSkuSelected(List<SkuChooseSpec> specIdList, String specItemTags) {
        // Until the product response has created mGoodsParams, a selection from the dialog is
        // ignored.
        if (mGoodsParams == null)
            return;
        //重新设置sku参数信息
        mGoodsParams.setChooseSpecIdList(specIdList);
        // An empty tag string puts back the slash-joined default text built in setData.
        if (StringUtils.isEmpty(specItemTags)) {
            //设置默认选择的选项
            ttal_goods_info_specs.setArrowText(mDefaultChooseSpecsValue);
            return;
        }
        // Builds the row text as the already-selected label followed by the tag string the dialog
        // reported.
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_already_selected_simple_colon));
        mBuilder.append(specItemTags);
        //设置选择项
        ttal_goods_info_specs.setArrowText(mBuilder);
    }

    /**
     * 联系客服点击
     *
     * @param view
     */
    @Override
    public void onCustomerServiceClick(View view) {
        KfStartHelperUtils.getInstance().contactCustomerService(this.getActivity());
    }

    /**
     * 分享商品
     *
     * @param view
     */
    @Override
    public void onShareClick(View view) {
        ShareDialog.newInstance().show(getChildFragmentManager(), "share_dialog");
    }

    /**
     * 进入购物车界面
     *
     * @param view
     */
    @Override
    public void onShoppingCartClick(View view) {
        //如果用户登录了，进入购物车
        if (!ActivityUtils.isLogined(this, true))
            return;
        // Reached only when ActivityUtils.isLogined did not report the user as logged out.
        startActivity(new Intent(mContext, ShoppingCartPageActivity.class));
    }

    @Override
    public void onAddToCartClick(View view) {
        // Of the dialog callbacks this fragment implements, onDialogAddToCartClick has an empty
        // body, so only the buy and SKU-selection callbacks act here.
        initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_ADD);
    }

    @Override
    public void onBuyNowClick(View view) {
        // Buy-now uses the buy-only dialog type, and the dialog receives it through newInstance.
        initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_BUY);
    }

    /**
     * 添加到购物车，立即购买
     */
    private void initAddDialog(int type) {
        // Blocks the dialog until setData has filled mGoodsParams with a non-empty id, for example
        // while the product request is still running or after it failed.
        if (mGoodsParams == null || (StringUtils.isEmpty(mGoodsParams.getId())))
            return;
        // The dialog is built from the shared mGoodsParams, which also carries the spec ids
        // written back by onDialogSkuSelected.
        AddToCartDialog addToCartDialog = AddToCartDialog.newInstance(mGoodsParams, type);
        addToCartDialog.show(getChildFragmentManager(), "add_to_cart_dialog");
    }

    @Override
    public void onShare(int shareType) {

    }

    /**
     * 执行商品收藏与取消收藏
     */
    private void doCollect() {
        // The loading dialog is closed in onComplete for both the success and the error path.
        showLoadingDialog();
        // The action follows the current state: a collected item sends "del", an uncollected one
        // sends "add".
        GoodsApiIO.getInstance().doCollectGoods(mGoodsId, isCollect ? "del" : "add", new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                // On success the flag flips and the button is redrawn, e.g. isCollect true sends
                // "del" and success sets it to false with the collect text; on error the state is
                // kept and only the message is toasted.
                setCollectGoodsData(!isCollect);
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
     * 获取商品信息
     */
    private void getGoodsInfo() {
        // When showEmptyShortToast returns true for the id, no request is sent and no loading
        // dialog is shown.
        if (ToastUtils.showEmptyShortToast(mGoodsId, R.string.text_exception_id))
            return;
        showLoadingDialog();
        GoodsApiIO.getInstance().getGoodsInfo(mGoodsId, new APIRequestCallback<GoodsInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsInfoJson json) {
                // A null payload is accepted, because setData swaps it for an empty GoodsInfo.
                setData(json.getData());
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
     * 设置商品订单参数
     *
     * @param data
     */
    private void setData(GoodsInfo data) {
        if (data == null)
            data = new GoodsInfo();
        if (mGoodsParams == null)
            mGoodsParams = new GoodsParams();
        // When a video exists it is added first with the flag true, so it becomes the first banner
        // page; the image URLs follow with the flag false.
        if (!StringUtils.isEmpty(data.getVideo())) {
            mGoodsInfoBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(data.getVideo(), true));
        }
        for (String temp : data.getBannerList()) {
            mGoodsInfoBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(temp, false));
        }
        // Items are added without a notification per item, and the banner is refreshed once here
        // after the last one.
        banner_goods_info.update();
        tv_goods_info_name.setText(data.getTitle());
        tv_goods_info_subname.setText(data.getSubTitle());
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(data.getMoney()));
        // The span starts at index 1, so the first character, the currency mark, keeps the default
        // size and the amount is drawn at 20sp; e.g. a one-character mark plus "99.00" gives
        // length 6, and the span covers 1 to 6.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 20)), 1, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_goods_info_price.setText(mBuilder);
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(data.getOldMoney()));
        // Same layout as the current price, but the amount is drawn at 14sp.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 14)), 1, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_goods_info_old_price.setText(mBuilder);
        // The old price is hidden only when the current price is non-null and equal as a string to
        // the old price; a null current price always shows it.
        if (data.getMoney() != null && data.getMoney().equals(data.getOldMoney())) {
            tv_goods_info_old_price.setVisibility(View.GONE);
        } else {
            tv_goods_info_old_price.setVisibility(View.VISIBLE);
        }
        // The initial collect state comes from the server; later changes go through doCollect.
        setCollectGoodsData(data.isIsCollect());
        tv_goods_info_stock.setText(String.format(getString(R.string.text_format_stock), StringUtils.getNullEmptyConvertZero(data.getNum())));
        tv_goods_info_total_sales.setText(String.format(getString(R.string.text_format_total_sales), StringUtils.getNullEmptyConvertZero(data.getBuyNum())));
        tv_goods_info_month_sales.setText(String.format(getString(R.string.text_format_month_sales), StringUtils.getNullEmptyConvertZero(data.getMonthlySales())));
        //购物返分
        ttal_goods_info_points.setArrowText(String.format(getString(R.string.text_format_buy_and_get_points), StringUtils.getNullEmptyConvertZero(data.getIntegral())));
        //商品评分
        ttal_goods_info_score_star.setScoreValue(data.getScore());
        //商品评价
        ttal_goods_info_total_comment.setText(String.format(getString(R.string.text_format_goods_evaluate), StringUtils.getNullEmptyConvertZero(data.getTotalEvaluate())));
        ttal_goods_info_total_comment.setArrowText(String.format(getString(R.string.text_format_good_comment_rate), StringUtils.getNullEmptyConvertZero(data.getFeedbackRate())));
        //商品服务
        ttal_goods_info_service.addServiceChildView(data.getShopGoodServices());
        //商品规格
        mBuilder.clear();
        mBuilder.clearSpans();
        // Joins the SKU titles with "/" and no trailing separator, e.g. titles "Red" and "XL" give
        // "Red/XL"; an empty list gives an empty string.
        if (!CommonUtils.isEmptyList(data.getSkuList())) {
            for (int i = 0; i < data.getSkuList().size(); i++) {
                mBuilder.append(StringUtils.getNullEmptyConvert__(data.getSkuList().get(i).getTitle()));
                if (i < data.getSkuList().size() - 1)
                    mBuilder.append("/");
            }
        }
        // Kept so onDialogSkuSelected can put this text back when the dialog reports no tags.
        mDefaultChooseSpecsValue = mBuilder.toString();
        ttal_goods_info_specs.setArrowText(mDefaultChooseSpecsValue);
        //配送费用
        mBuilder.clear();
        mBuilder.clearSpans();
        // A postage judged greater than 0 shows the amount followed by the currency unit, e.g. "8"
        // plus the unit; any other value shows the free-delivery text.
        if (StringUtils.judgeGreaterNumber(data.getPostage(), 0)) {
            mBuilder.append(data.getPostage());
            mBuilder.append(getString(R.string.text_cny_unit));
        } else {
            mBuilder.append(getString(R.string.text_free_fee));
        }
        ttal_goods_info_delivery_fee.setArrowText(mBuilder);
        //商品介绍
        if (mFragments != null && mFragments.size() == 2) {
            // The instanceof checks avoid a bad cast if the pages are ever reordered; both pages
            // receive the same goodInfo object.
            if (mFragments.get(0) instanceof GoodsIntroduceFragment)
                ((GoodsIntroduceFragment) mFragments.get(0)).setGoodsInfo(data.getGoodInfo());
            if (mFragments.get(1) instanceof GoodsSpecsFragment)
                ((GoodsSpecsFragment) mFragments.get(1)).setGoodsInfo(data.getGoodInfo());
        }
        // mGoodsParams persists across calls, so only these fields, plus the spec ids from
        // onDialogSkuSelected, are replaced for the dialog.
        mGoodsParams.setId(data.getId());
        mGoodsParams.setTitle(data.getTitle());
        mGoodsParams.setCover(data.getCover());
        mGoodsParams.setMoney(data.getMoney());
        mGoodsParams.setOldMoney(data.getOldMoney());
        mGoodsParams.setBannerList(data.getBannerList());
        mGoodsParams.setSkuList(data.getSkuList());
        mGoodsParams.setSpecPrice(data.getSpecPrice());
        //设置底部按钮的功能
        boolean isEnable = !StringUtils.isEmpty(data.getId());
        // Both bottom buttons are enabled only when the product has a non-empty id, matching the
        // guard in initAddDialog.
        bottomLayout.setButtonEnable(isEnable, isEnable);
    }

    /**
     * 设置配送地址内容
     *
     * @param data
     */
    private void setDeliveryAddress(DeliverAddressInfo data) {
        if (data == null)
            return;
        // Joins province, city, area and detail address with no separators, each passed through
        // getNoNullString first.
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(StringUtils.getNoNullString(data.getProvince()));
        mBuilder.append(StringUtils.getNoNullString(data.getCity()));
        mBuilder.append(StringUtils.getNoNullString(data.getArea()));
        mBuilder.append(StringUtils.getNoNullString(data.getDetailAddress()));
        ttal_goods_info_address.setArrowText(mBuilder);
    }

    /**
     * Keeps isCollect, the button text and the button's top icon in step; both the product
     * response and doCollect go through here.
     */
    private void setCollectGoodsData(boolean collect) {
        isCollect = collect;
        //如果收藏，按钮就是已收藏，没有收藏就是收藏
        tv_goods_info_collect.setText(isCollect ? R.string.text_already_collected : R.string.text_collect);
        tv_goods_info_collect.setCompoundDrawablesWithIntrinsicBounds(0, isCollect ? R.mipmap.icon_collect_big_p : R.mipmap.icon_collect_big_n, 0, 0);
    }

    private void getCommentList() {
        // Asks for page 1 of the comments; only the first record is shown as a preview.
        GoodsApiIO.getInstance().getGoodsCommentList(mGoodsId, 1, new APIRequestCallback<GoodsCommentJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsCommentJson json) {
                // When there are no records, the preview row is hidden and nothing else is filled.
                if (CommonUtils.isEmptyList(json.getData().getRecords())) {
                    ll_goods_info_comment.setVisibility(View.GONE);
                    return;
                }
                GoodsCommentInfo info = json.getData().getRecords().get(0);
                ll_goods_info_comment.setVisibility(View.VISIBLE);
                GlideUtils.loadAvatar(mContext, ll_goods_info_comment.getAvatarImageView(), info.getHead());
                ll_goods_info_comment.setNickName(info.getNickname());
                // The item's goods-evaluation flag is on only when the comment type is "1".
                ll_goods_info_comment.setIsGoodsEvaluate("1".equals(info.getType()));
                ll_goods_info_comment.setCommentScore(info.getFraction());
                ll_goods_info_comment.setCommentTime(info.getCreatedAt());
                ll_goods_info_comment.setCommentContent(info.getContent());
                ll_goods_info_comment.setCommentSellerReply(info.getReply());
                // The item supplies one image view per URL, so the loop pairs each view with the
                // URL at the same index in getImgList.
                List<MImageView> imageViewList = ll_goods_info_comment.getGridImageView(info.getImgList());
                for (int i = 0; i < imageViewList.size(); i++) {
                    GlideUtils.loadSquareImage(mContext, imageViewList.get(i), info.getImgList().get(i));
                }
                // Tapping an image opens the preview at that position with the whole URL list,
                // cast to ArrayList for putStringArrayListExtra.
                ll_goods_info_comment.setGridImageViewClickListener((view, position) -> {
                    mContext.startActivity(new Intent(mContext, PicturePreviewActivity.class).putExtra("keyPos", position).putStringArrayListExtra("keyUrl", (ArrayList<String>) info.getImgList()));
                });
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
}
