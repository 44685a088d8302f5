/*
 * Shows a mall product detail page for one goods id. On data init it adds a bottom action bar
 * through the host activity and sets up an image/video banner and two child tabs, then requests
 * goods details, the cart count and the first comments, each without waiting for the others. The
 * goods response fills every label and is copied into mGoodsParams, which later gates and feeds
 * the add-to-cart dialog, sharing and buying. The dialog reports back through its callbacks to
 * update the chosen-spec row and the cart badge, while EventBus events link cart and collect
 * changes to other screens.
 */
package com.melrotra.meiyi.ui.fragment.mall.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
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
import com.melrovel.library.utils.ArithmeticUtil;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.goods.GoodsInfoBannerAdapter;
import com.melrotra.meiyi.common.help.ShareHelp;
import com.melrotra.meiyi.common.listener.OnAddBottomLayoutListener;
import com.melrotra.meiyi.entity.common.BannerInfo;
import com.melrotra.meiyi.entity.event.RefreshCollectChangeEvent;
import com.melrotra.meiyi.entity.event.RefreshShoppingCartEvent;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartCountJson;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentInfo;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfoJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsParams;
import com.melrotra.meiyi.entity.mall.goods.SkuChooseSpec;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.io.api.ShoppingCartApiIO;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonGoodsInfoFragment extends BaseFragment implements OnSwitchTabClickListener,
        GoodsInfoBottomLayout.OnGoodsInfoBottomClickListener, OnBannerItemClickListener, ViewPager.OnPageChangeListener, AddToCartDialog.OnAddToCartClickListener, ShareDialog.OnActionShareListener {

    /**
     * Request code for the address picker; onActivityResult only accepts a result when both the
     * request code and the result code equal this value.
     */
    private final int REQ_CHOOSE_ADDRESS_CODE = 1;
    /**
     * Shared scratch builder for the price, spec, postage and address labels; each user clears its
     * text and spans first so an earlier label's size spans never carry into the next one.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private TextGoodsCommentArrowLayout ttal_goods_info_score_star;
    private SwitchTabIndicatorLayout tab_goods_info;
    private MTextView tv_goods_info_name, tv_goods_info_subname, tv_goods_info_price, tv_goods_info_stock, tv_goods_info_month_sales, tv_goods_info_total_sales, tvLimitBuyTips, tv_goods_info_collect;
    private BorderTextView tv_goods_info_old_price;
    private TextTextArrowLayout ttal_goods_info_address;
    private TextTextArrowLayout ttal_goods_info_specs;
    private TextTextArrowLayout ttal_goods_info_delivery_fee;
    private TextTextArrowLayout ttal_goods_info_points;
    private TextTextArrowLayout ttal_goods_info_total_comment;
    private TextGoodsServiceArrowLayout ttal_goods_info_service;
    private GoodsCommentItem ll_goods_info_comment;
    private RecyclerBannerLayout banner_goods_info;
    private ViewPager vp_goods_info;
    /**
     * Read from the "keyGoodsId" argument in onInitData; used by every request, the comments
     * screen, the buy intent and the share path.
     */
    private String mGoodsId;
    /**
     * Sku titles joined with "/" in setData; restored on the spec row whenever the dialog reports
     * an empty selection.
     */
    private String mDefaultChooseSpecsValue;
    private GoodsInfoBottomLayout bottomLayout;
    private GoodsInfoBannerAdapter mGoodsInfoBannerAdapter;
    /**
     * Current collect state; doCollect reads it to choose "del" or "add", and only
     * setCollectGoodsData writes it.
     */
    private boolean isCollect;
    /**
     * Set by RefreshShoppingCartEvent and cleared only when a cart-count request succeeds, so
     * onResume keeps asking again until one does.
     */
    private boolean isNeedRefreshCartCount;
    /**
     * Null until the first goods response arrives; initAddDialog, onShare and onDialogSkuSelected
     * all return early while it is null.
     */
    private GoodsParams mGoodsParams;
    private List<BaseLazyFragment> mFragments;
    private TabFragmentAdapter mTabFragmentAdapter;
    private ShareHelp mShareHelp;
    /**
     * Host activity cast to OnAddBottomLayoutListener; stays null when the host does not implement
     * it, and then neither bottom view is attached.
     */
    private OnAddBottomLayoutListener onAddBottomLayoutListener;

    public CommonGoodsInfoFragment() {
    }

    /**
     * Stores the goods id under "keyGoodsId", the key onInitData reads back.
     */
    public static CommonGoodsInfoFragment newInstance(String keyGoodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("keyGoodsId", keyGoodsId);
        CommonGoodsInfoFragment fragment = new CommonGoodsInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is only logged, so the fragment still loads data but the bottom bar and
        // limit tips are never put on screen.
        try {
            onAddBottomLayoutListener = (OnAddBottomLayoutListener) context;
        } catch (ClassCastException e) {
            LogUtils.e(context.toString() + " must implement OnAddBottomLayoutListener");
        }
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_common_goods_info;
    }

    @Override
    protected void onInitView(View view) {
        banner_goods_info = (RecyclerBannerLayout) findViewById(R.id.banner_goods_info);
        tv_goods_info_collect = (MTextView) findViewById(R.id.tv_goods_info_collect);
        tv_goods_info_name = (MTextView) findViewById(R.id.tv_goods_info_name);
        tv_goods_info_subname = (MTextView) findViewById(R.id.tv_goods_info_subname);
        tv_goods_info_price = (MTextView) findViewById(R.id.tv_goods_info_price);
        tv_goods_info_old_price = (BorderTextView) findViewById(R.id.tv_goods_info_old_price);
        tv_goods_info_stock = (MTextView) findViewById(R.id.tv_goods_info_stock);
        tv_goods_info_total_sales = (MTextView) findViewById(R.id.tv_goods_info_total_sales);
        tv_goods_info_month_sales = (MTextView) findViewById(R.id.tv_goods_info_month_sales);
        ttal_goods_info_points = (TextTextArrowLayout) findViewById(R.id.ttal_goods_info_points);
        ttal_goods_info_service = (TextGoodsServiceArrowLayout) findViewById(R.id.ttal_goods_info_service);
        ttal_goods_info_score_star = (TextGoodsCommentArrowLayout) findViewById(R.id.ttal_goods_info_score_star);
        ttal_goods_info_specs = (TextTextArrowLayout) findViewById(R.id.ttal_goods_info_specs);
        ttal_goods_info_address = (TextTextArrowLayout) findViewById(R.id.ttal_goods_info_address);
        ttal_goods_info_delivery_fee = (TextTextArrowLayout) findViewById(R.id.ttal_goods_info_delivery_fee);
        ttal_goods_info_total_comment = (TextTextArrowLayout) findViewById(R.id.ttal_goods_info_total_comment);
        ll_goods_info_comment = (GoodsCommentItem) findViewById(R.id.ll_goods_info_comment);
        tab_goods_info = (SwitchTabIndicatorLayout) findViewById(R.id.tab_goods_info);
        vp_goods_info = (ViewPager) findViewById(R.id.vp_goods_info);
    }

    @Override
    protected void onInitData() {
        // Order matters: bottomLayout, the banner adapter and mFragments must exist before the
        // request callbacks reach setData, and onInitListener also dereferences bottomLayout and
        // mGoodsInfoBannerAdapter, which are created only here.
        mGoodsId = getStringArguments("keyGoodsId");
        addBottomViewLayout();
        initBannerAdapter();
        initTabAndAdapter();
        getGoodsInfo();
        getShoppingCartTotalCount();
        getCommentList();
    }

    private void addBottomViewLayout() {
        bottomLayout = new GoodsInfoBottomLayout(mContext);
        // The bar is 50dp tall and pinned to the bottom; addBottomLimitBuyLayout uses the same
        // 50dp as its bottom margin so the tips sit directly above the bar.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenSizeUtils.dp2px(mContext, 50));
        lp.gravity = Gravity.BOTTOM;
        if (onAddBottomLayoutListener != null) {
            onAddBottomLayoutListener.onAddBottomLayout(bottomLayout, lp);
        }
    }

    /**
     * 添加限购提示布局
     */
    private void addBottomLimitBuyLayout() {
        // Returns when a tips view already exists and is attached, so a repeated setData with the
        // limit reached does not add a second one.
        if (tvLimitBuyTips != null && tvLimitBuyTips.getParent() != null) return;
        tvLimitBuyTips = new MTextView(mContext);
        int padding10dp = ScreenSizeUtils.dp2px(mContext, 10);
        tvLimitBuyTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvLimitBuyTips.setPadding(0, padding10dp, 0, padding10dp);
        tvLimitBuyTips.setTextColor(getColor(R.color.color_main));
        tvLimitBuyTips.setBackgroundColor(getColor(R.color.color_ffe7e6));
        tvLimitBuyTips.setGravity(Gravity.CENTER_HORIZONTAL);
        tvLimitBuyTips.setText(R.string.text_buy_limit_tips);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = ScreenSizeUtils.dp2px(mContext, 50);
        if (onAddBottomLayoutListener != null) {
            onAddBottomLayoutListener.onAddBottomLayout(tvLimitBuyTips, lp);
        }

    }

    /**
     * 初始化banner和Adapter
     */
    private void initBannerAdapter() {
        mGoodsInfoBannerAdapter = new GoodsInfoBannerAdapter(mContext);
        mGoodsInfoBannerAdapter.setOnItemClickListener(this);
        // No auto play and no looping, so the user swipes by hand between the optional video page
        // and the pictures.
        banner_goods_info
                .setAutoPlay(false)
                .setLoop(false)
                .setBannerStyle(1)
                .setBannerAdapter(mGoodsInfoBannerAdapter)
                .start();
        // Turns off nested scrolling on the banner's inner RecyclerView so its scrolling does not
        // take part in the parent's nested scrolling.
        banner_goods_info.getRcvBanner().setNestedScrollingEnabled(false);
        // Any page switch pauses the shared GSYVideoManager player, so a video started on the
        // first page stops when the user swipes away.
        banner_goods_info.setOnSwitchBannerChangeListener((view, position) -> GSYVideoManager.onPause());
    }

    /**
     * 初始化Tab和Adapter
     */
    private void initTabAndAdapter() {
        // Two tabs, introduce then specs info, in the same order as the two fragments added below;
        // setData relies on index 0 and 1 holding those types.
        tab_goods_info.addTabMenus(new String[]{getString(R.string.text_goods_introduce), getString(R.string.text_specs_info)});
        String[] titleArray = new String[CommonUtils.getListSize(tab_goods_info.getTabList())];
        mFragments = new ArrayList<>(CommonUtils.getListSize(tab_goods_info.getTabList()));
        mFragments.add(GoodsIntroduceFragment.newInstance());
        mFragments.add(GoodsSpecsFragment.newInstance());
        mTabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragments, titleArray);
        // With only two pages, an offscreen limit of one keeps the other page retained while one
        // is shown.
        vp_goods_info.setOffscreenPageLimit(1);
        vp_goods_info.setAdapter(mTabFragmentAdapter);
    }

    @Override
    protected void onInitListener() {
        tv_goods_info_collect.setOnClickListener(this);
        ttal_goods_info_points.setOnClickListener(this);
        ttal_goods_info_service.setOnClickListener(this);
        ttal_goods_info_score_star.setOnClickListener(this);
        ttal_goods_info_specs.setOnClickListener(this);
        ttal_goods_info_address.setOnClickListener(this);
        ttal_goods_info_delivery_fee.setOnClickListener(this);
        ttal_goods_info_total_comment.setOnClickListener(this);
        tab_goods_info.addSwitchTabClickListener(this);
        vp_goods_info.addOnPageChangeListener(this);
        bottomLayout.setOnGoodsInfoBottomClickListener(this);
        mGoodsInfoBannerAdapter.setOnItemClickListener(this);
        // The isRegistered check avoids the EventBus exception for registering the same subscriber
        // twice if this runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void widgetClick(View view) {
        // Only collect, address, specs and the two comment rows act here; the points, service and
        // delivery-fee rows receive clicks but fall to the default branch.
        switch (view.getId()) {
            case R.id.tv_goods_info_collect:
                doCollect();
                break;
            case R.id.ttal_goods_info_address:
                // Address picking needs a login; the picker is opened with "keyChoose" set to true
                // and answers in onActivityResult.
                if (!ActivityUtils.isLogined(this, true)) return;
                startActivityForResult(new Intent(mContext, DeliveryAddressActivity.class).putExtra("keyChoose", true), REQ_CHOOSE_ADDRESS_CODE);
                break;
            case R.id.ttal_goods_info_specs:
                initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_DEFAULT);
                break;
            case R.id.ttal_goods_info_score_star:
            case R.id.ttal_goods_info_total_comment:
                startActivity(new Intent(mContext, GoodsCommentsActivity.class).putExtra("keyGoodsId", mGoodsId));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the picker returns request 1, result 1 and a "keyObject" extra, so the address
        // is shown; any other result code, no data or a missing extra leaves the row unchanged.
        if (resultCode != REQ_CHOOSE_ADDRESS_CODE || requestCode != REQ_CHOOSE_ADDRESS_CODE || data == null || data.getSerializableExtra("keyObject") == null)
            return;
        setDeliveryAddress((DeliverAddressInfo) data.getSerializableExtra("keyObject"));
    }

    @Override
    public void onSwitchTabClick(View parent, View view, int position) {
        // Tab clicks drive the pager here and onPageSelected drives the tab indicator, so taps and
        // swipes stay in sync both ways.
        vp_goods_info.setCurrentItem(position);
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
    public void onResume() {
        super.onResume();
        // Refreshes the badge only when an event flagged a change and the fragment is not hidden;
        // a hidden fragment keeps the flag for a later resume.
        if (isNeedRefreshCartCount && !isHidden()) {
            getShoppingCartTotalCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshShoppingCartEvent event) {
        // Only flags the refresh; the count request itself runs on the next visible onResume.
        isNeedRefreshCartCount = true;
    }

    /**
     * 加入购物车后更新购物车数量
     *
     * @param skuId       skuId
     * @param cartNum     商品个数
     * @param cartNumText 商品个数以text显示
     */
    @Override
    public void onDialogAddToCartClick(String skuId, int cartNum, String cartNumText) {
        // The dialog passes the new cart count already as text, so the badge changes without a
        // fresh count request.
        if (bottomLayout != null) {
            bottomLayout.setCountTextValue(cartNumText);
        }
    }

    @Override
    public void onDialogBuyClick(String skuId, int buyNum) {
        // Opens order confirmation for a single common-goods purchase with the goods id, chosen
        // sku and quantity; "keyGoodsType" is fixed to "1".
        Intent intent = new Intent(mContext, MallOrderConfirmActivity.class);
        intent.putExtra("keyGoodsType", "1");
        intent.putExtra("keyType", MallOrderConfirmActivity.TYPE_ORDER_SUBMIT_COMMON_GOODS);
        intent.putExtra("keyGoodsId", mGoodsId);
        intent.putExtra("keyNumber", buyNum);
        intent.putExtra("keySkuId", skuId);
        startActivity(intent);
    }

    @Override
    public void onDialogSkuSelected(List<SkuChooseSpec> specIdList, String chooseSpecsValueText) {
        // The selected spec ids are stored in mGoodsParams, so the next AddToCartDialog built from
        // it receives them.
        if (mGoodsParams == null) return;
        mGoodsParams.setChooseSpecIdList(specIdList);
        // An empty selection text falls back to the joined sku titles; otherwise the row shows the
        // already-selected prefix followed by the dialog's text.
        if (StringUtils.isEmpty(chooseSpecsValueText)) {
            ttal_goods_info_specs.setArrowText(mDefaultChooseSpecsValue);
        } else {
            mBuilder.clear();
            mBuilder.clearSpans();
            mBuilder.append(getString(R.string.text_already_selected_simple_colon));
            mBuilder.append(chooseSpecsValueText);
            ttal_goods_info_specs.setArrowText(mBuilder);
        }
    }

    @Override
    public void onCustomerServiceClick(View view) {
        // Customer service needs a login; the helper starts contact using the host activity.
        if (!ActivityUtils.isLogined(this, true)) return;
        KfStartHelperUtils.getInstance().contactCustomerService(getActivity());
    }

    @Override
    public void onShareClick(View view) {
        // The share dialog answers through onShare with the chosen share type.
        ShareDialog.newInstance().show(getChildFragmentManager(), "share_dialog");
    }

    @Override
    public void onShoppingCartClick(View view) {
        // The cart page is only opened for a logged-in user.
        if (!ActivityUtils.isLogined(this, true)) return;
        startActivity(new Intent(mContext, ShoppingCartPageActivity.class));
    }

    @Override
    public void onAddToCartClick(View view) {
        initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_DEFAULT);
    }

    @Override
    public void onBuyNowClick(View view) {
        initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_DEFAULT);
    }

    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onShare(int shareType) {
        // Nothing is shared before the goods details have loaded, since the title and cover come
        // from mGoodsParams.
        if (mGoodsParams == null) return;
        if (mShareHelp == null) mShareHelp = new ShareHelp(getActivity());
        StringBuilder destinationPath = new StringBuilder();
        // For id 42 the path becomes "/pages/mall/goods/details/index?id=42", sent as the mini
        // program page for both share targets.
        destinationPath.append("/pages/mall/goods/details/index");//目标路径
        destinationPath.append("?id=");
        destinationPath.append(mGoodsId);
        // Type 1 shares to friends and type 2 to moments; any other type does nothing.
        switch (shareType) {
            case 1:
                mShareHelp.wxShareToMiniProgramFriends(destinationPath.toString(), mGoodsParams.getTitle(), mGoodsParams.getCover());
                break;
            case 2:
                mShareHelp.wxShareToMiniProgramMoments(destinationPath.toString(), mGoodsParams.getTitle(), mGoodsParams.getCover());
                break;
            default:
                break;
        }
    }


    /**
     * @param type 弹窗类型
     */
    private void initAddDialog(int type) {
        // The dialog needs loaded goods with a non-empty id and a logged-in user; it receives
        // mGoodsParams with the limits, sku data and any chosen specs.
        if (mGoodsParams == null || StringUtils.isEmpty(mGoodsParams.getId())) return;
        if (!ActivityUtils.isLogined(this, true)) return;
        AddToCartDialog.newInstance(mGoodsParams, type).show(getChildFragmentManager(), "add_to_cart_dialog");

    }

    /**
     * 商品收藏和取消收藏
     */
    private void doCollect() {
        if (!ActivityUtils.isLogined(this, true)) return;
        showLoadingDialog();
        // The action follows the current state: a collected item sends "del", an uncollected one
        // "add".
        GoodsApiIO.getInstance().doCollectGoods(mGoodsId, isCollect ? "del" : "add", new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                // Other screens learn of the change through these two events, and the local state
                // flips only after the server accepts the request.
                EventBus.getDefault().post(new RefreshUserInfoEvent());
                EventBus.getDefault().post(new RefreshCollectChangeEvent());
                setCollectGoodsData(!isCollect);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened before the request.
                dismissDialog();
            }
        });
    }

    private void getGoodsInfo() {
        // When ToastUtils.showEmptyShortToast returns true for the id, no request is made and no
        // loading dialog is opened.
        if (ToastUtils.showEmptyShortToast(mGoodsId, R.string.text_exception_id)) return;
        showLoadingDialog();
        GoodsApiIO.getInstance().getGoodsInfo(mGoodsId, new APIRequestCallback<GoodsInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsInfoJson json) {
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
     * 获取购物车商品总数量
     */
    private void getShoppingCartTotalCount() {
        // Skipped for guests; the second argument is false here, while the click handlers pass
        // true.
        if (!ActivityUtils.isLogined(this, false)) return;
        ShoppingCartApiIO.getInstance().getShoppingCartCount(new APIRequestCallback<ShoppingCartCountJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ShoppingCartCountJson json) {
                // Clearing the flag only on success means a failed request leaves it set for the
                // next onResume.
                isNeedRefreshCartCount = false;
                if (bottomLayout != null) {
                    bottomLayout.setCountTextValue(json.getData().getTotalCount());
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setData(GoodsInfo data) {
        // A null payload is replaced by an empty GoodsInfo so each label still gets its default
        // text instead of failing.
        if (data == null) data = new GoodsInfo();
        // mGoodsParams is created once and then overwritten field by field below, so spec ids
        // already chosen in the dialog stay.
        if (mGoodsParams == null) mGoodsParams = new GoodsParams();

        //banner
        if (!StringUtils.isEmpty(data.getVideo())) {
            // The video, when present, is added first so it becomes the first banner page,
            // followed by the pictures; update() runs once after all adds.
            mGoodsInfoBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(data.getVideo(), true));
        }
        for (String bannerUrl : data.getBannerList()) {
            mGoodsInfoBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(bannerUrl, false));
        }
        banner_goods_info.update();

        //基本信息
        tv_goods_info_name.setText(data.getTitle());
        tv_goods_info_subname.setText(data.getSubTitle());
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(data.getMoney()));
        // The size span starts at index 1, so the first character of the text keeps the view's own
        // size and everything after it is drawn at 20sp; the old price below does the same at
        // 14sp.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 20)), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_goods_info_price.setText(mBuilder);//现价
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(data.getOldMoney()));
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 14)), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_goods_info_old_price.setText(mBuilder);//原价
        // Example: old 99.00 and current 79.00 give 20 > 0, so the old price is shown; an equal or
        // lower old price hides it.
        tv_goods_info_old_price.setVisibility(ArithmeticUtil.subScaleMoneyReturnFloat(data.getOldMoney(), data.getMoney()) > 0 ? View.VISIBLE : View.GONE);//原价是否展示
        setCollectGoodsData(data.isIsCollect());//收藏情况展示
        tv_goods_info_stock.setText(String.format(getString(R.string.text_format_stock), StringUtils.getNullEmptyConvertZero(data.getNum())));//库存
        tv_goods_info_total_sales.setText(String.format(getString(R.string.text_format_total_sales), StringUtils.getNullEmptyConvertZero(data.getBuyNum())));//累计销量
        tv_goods_info_month_sales.setText(String.format(getString(R.string.text_format_month_sales), StringUtils.getNullEmptyConvertZero(data.getMonthlySales())));//月销量
        ttal_goods_info_points.setArrowText(String.format(getString(R.string.text_format_buy_and_get_points), ""));//积分
        ttal_goods_info_score_star.setScoreValue(data.getScore());//参考分
        ttal_goods_info_total_comment.setText(String.format(getString(R.string.text_format_goods_evaluate), StringUtils.getNullEmptyConvertZero(data.getTotalEvaluate())));//商品评论总数
        ttal_goods_info_total_comment.setArrowText(String.format(getString(R.string.text_format_good_comment_rate), StringUtils.getNullEmptyConvertZero(data.getFeedbackRate())));//商品参考好评率
        //规格数据
        ttal_goods_info_service.addServiceChildView(data.getShopGoodServices());//商品服务信息
        mBuilder.clear();
        mBuilder.clearSpans();
        // Example: sku titles "Red" and "XL" give "Red/XL"; no separator follows the last title,
        // and an empty list leaves the text empty.
        if (!CommonUtils.isEmptyList(data.getSkuList())) {
            for (int i = 0; i < data.getSkuList().size(); i++) {
                mBuilder.append(StringUtils.getNullEmptyConvert__(data.getSkuList().get(i).getTitle()));
                if (i < data.getSkuList().size() - 1) {
                    mBuilder.append("/");
                }
            }
        }
        mDefaultChooseSpecsValue = mBuilder.toString();
        ttal_goods_info_specs.setArrowText(mDefaultChooseSpecsValue);//选择规格

        mBuilder.clear();
        mBuilder.clearSpans();
        // Shows the postage followed by its unit when StringUtils.judgeGreaterNumber accepts it
        // against 0; otherwise the free-delivery text.
        if (StringUtils.judgeGreaterNumber(data.getPostage(), 0)) {
            mBuilder.append(data.getPostage());
            mBuilder.append(getString(R.string.text_cny_unit));
        } else {
            mBuilder.append(getString(R.string.text_free_fee));
        }
        ttal_goods_info_delivery_fee.setArrowText(mBuilder);//运费

        //详情和规格数据
        if (mFragments != null && mFragments.size() == 2) {
            if (mFragments.get(0) instanceof GoodsIntroduceFragment) {
                ((GoodsIntroduceFragment) mFragments.get(0)).setGoodsInfo(data.getGoodInfo());
            }
            if (mFragments.get(1) instanceof GoodsSpecsFragment) {
                ((GoodsSpecsFragment) mFragments.get(1)).setGoodsInfo(data.getGoodInfo());
            }
        }


        //指定值
        mGoodsParams.setId(data.getId());
        mGoodsParams.setTitle(data.getTitle());
        mGoodsParams.setCover(data.getCover());
        mGoodsParams.setMoney(data.getMoney());
        mGoodsParams.setOldMoney(data.getOldMoney());
        mGoodsParams.setBannerList(data.getBannerList());
        mGoodsParams.setSkuList(data.getSkuList());
        mGoodsParams.setSpecPrice(data.getSpecPrice());
        // Both values are parsed to ints; the check below treats a limit of zero or less as no
        // limit.
        mGoodsParams.setLimitBuyNum(StringUtils.getInt(data.getPurchase()));
        mGoodsParams.setHaveBuyNum(StringUtils.getInt(data.getHaveBuyNum()));
        //判断是否超过购买次数，超过了不能再购买和加入购物车
        boolean isCanBuy = mGoodsParams.getLimitBuyNum() <= 0 || StringUtils.getInt(data.getHaveBuyNum()) < mGoodsParams.getLimitBuyNum();
        if (!isCanBuy) {
            addBottomLimitBuyLayout();
        }
        bottomLayout.setButtonEnable(isCanBuy, isCanBuy);
    }


    /**
     * 设置地址数据
     */
    private void setDeliveryAddress(DeliverAddressInfo deliverAddressInfo) {
        // Null is ignored; province, city, area and house number are appended back to back with no
        // separator.
        if (deliverAddressInfo == null) return;
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(StringUtils.getNoNullString(deliverAddressInfo.getProvince()));
        mBuilder.append(StringUtils.getNoNullString(deliverAddressInfo.getCity()));
        mBuilder.append(StringUtils.getNoNullString(deliverAddressInfo.getArea()));
        mBuilder.append(StringUtils.getNoNullString(deliverAddressInfo.getHouseNumber()));
        ttal_goods_info_address.setArrowText(mBuilder);
    }


    /**
     * 设置是否收藏
     *
     * @param collect 是否收藏
     */
    private void setCollectGoodsData(boolean collect) {
        // Keeps the flag, the label and the top icon in step; doCollect relies on the flag to pick
        // the next action.
        isCollect = collect;
        tv_goods_info_collect.setText(isCollect ? R.string.text_already_collected : R.string.text_collect);
        tv_goods_info_collect.setCompoundDrawablesWithIntrinsicBounds(0, isCollect ? R.mipmap.icon_collect_big_p : R.mipmap.icon_collect_big_n, 0, 0);
    }

    /**
     * 获取商品评论
     */
    private void getCommentList() {
        // Only the first returned record is shown as a preview; an empty result hides the comment
        // item.
        GoodsApiIO.getInstance().getGoodsCommentList(mGoodsId, 1, new APIRequestCallback<GoodsCommentJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(GoodsCommentJson json) {
                if (CommonUtils.isEmptyList(json.getData().getRecords())) {
                    ll_goods_info_comment.setVisibility(View.GONE);
                } else {
                    GoodsCommentInfo commentInfo = json.getData().getRecords().get(0);
                    ll_goods_info_comment.setVisibility(View.VISIBLE);
                    GlideUtils.loadAvatar(mContext, ll_goods_info_comment.getAvatarImageView(), commentInfo.getHead());
                    ll_goods_info_comment.setNickName(commentInfo.getNickname());
                    // A type of "1" is passed as true to setIsGoodsEvaluate; any other value,
                    // including null, as false.
                    ll_goods_info_comment.setIsGoodsEvaluate("1".equals(commentInfo.getType()));
                    ll_goods_info_comment.setCommentScore(commentInfo.getFraction());
                    ll_goods_info_comment.setCommentTime(commentInfo.getCreatedAt());
                    ll_goods_info_comment.setCommentContent(commentInfo.getContent());
                    ll_goods_info_comment.setCommentSellerReply(commentInfo.getReply());
                    List<MImageView> mImageViews = ll_goods_info_comment.getGridImageView(commentInfo.getImgList());
                    //添加GirdImage
                    for (int i = 0; i < mImageViews.size(); i++) {
                        GlideUtils.loadSquareImage(mContext, mImageViews.get(i), commentInfo.getImgList().get(i));
                    }
                    // Tapping a grid image opens the preview at that position with the comment's
                    // full image list.
                    ll_goods_info_comment.setGridImageViewClickListener((view, position) -> mContext.startActivity(new Intent(mContext, PicturePreviewActivity.class)
                            .putExtra("keyPos", position)
                            .putStringArrayListExtra("keyUrl", (ArrayList<String>) commentInfo.getImgList())));
                }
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
