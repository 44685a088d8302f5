/*
 * Shows the detail page of a group-buy product and drives its purchase actions. onInitData reads
 * the goods id, hands a bottom action bar to the host activity, sets up the media banner and a
 * two-page tab pager, then requests the product detail and the first page of comments. The detail
 * response fills the views and builds mGoodsParams, which AddToCartDialog takes as input; the
 * dialog then reports back through onDialogBuyClick and onDialogSkuSelected. A single mBuilder is
 * shared by every composed text, and each user clears its text and spans before appending.
 */
package com.melrotra.meiyi.ui.fragment.mall.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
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
 * 拼团商品详细
 */
public class GroupGoodsInfoFragment extends BaseFragment implements OnSwitchTabClickListener, GoodsInfoBottomLayout.OnGoodsInfoBottomClickListener, OnBannerItemClickListener, ViewPager.OnPageChangeListener, AddToCartDialog.OnAddToCartClickListener, ShareDialog.OnActionShareListener {

    /**
     * 控件定义
     */
    private RecyclerBannerLayout banner_goods_info;
    /**
     * Collect icon; its image follows isCollect through setCollectGoodsData and a click sends the
     * opposite state to the server.
     */
    private MImageView iv_goods_info_collect;
    private MTextView tv_goods_info_name, tv_goods_info_subname, tv_goods_info_price, tv_goods_info_stock, tv_goods_info_total_sales, tv_goods_info_month_sales, tv_goods_info_all_join_group_buy;
    private BorderTextView tv_goods_info_old_price;
    private TextTextArrowLayout ttal_goods_info_points, ttal_goods_info_specs, ttal_goods_info_address, ttal_goods_info_delivery_fee, ttal_goods_info_total_comment;
    private TextGoodsServiceArrowLayout ttal_goods_info_service;
    private TextGoodsCommentArrowLayout ttal_goods_info_score_star;
    private GoodsCommentItem ll_goods_info_comment;

    private SwitchTabIndicatorLayout tab_goods_info;
    private ViewPager vp_goods_info;
    private GoodsInfoBottomLayout bottomLayout;

    /**
     * other 定义
     */
    private final int REQ_CHOOSE_ADDRESS_CODE = 1;
    private GoodsInfoBannerAdapter mGoodsInfoBannerAdapter;
    private TabFragmentAdapter mTabFragmentAdapter;
    /**
     * Holds the introduce page at index 0 and the specs page at index 1; setData relies on this
     * order and on the size being 2 to hand each page its content.
     */
    private List<BaseLazyFragment> mFragments;
    /**
     * Stays null until the first detail response reaches setData, so initAddDialog and
     * onDialogSkuSelected do nothing before the product has loaded.
     */
    private GoodsParams mGoodsParams;
    /**
     * Set from the host context in onAttach; stays null when the host does not implement the
     * interface, and then the bottom bar is never attached.
     */
    private OnAddBottomLayoutListener onAddBottomLayoutListener;

    /**
     * Current collect state; doCollect reads it to pick "del" or "add", and setCollectGoodsData is
     * the only method that writes it.
     */
    private boolean isCollect;
    private String mGoodsId;
    /**
     * Reused for the price, old price, specs, postage and address texts, so every block clears
     * both text and spans first to avoid leftover characters or sizes.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Slash-joined SKU titles built in setData, restored on the specs row when the dialog reports
     * an empty hint.
     */
    private String mDefaultChooseSpecsValue;

    /**
     * Stores the id under "keyGoodsId", the same key onInitData reads back with
     * getStringArguments.
     */
    public static GroupGoodsInfoFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        args.putString("keyGoodsId", goodsId);
        GroupGoodsInfoFragment fragment = new GroupGoodsInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_group_goods_info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onAddBottomLayoutListener = (OnAddBottomLayoutListener) context;
        } catch (ClassCastException e) {
            LogUtils.e(context.toString() + " must implement OnAddBottomLayoutListener");
        }
    }

    @Override
    protected void onInitView(View parentView) {
        banner_goods_info = (RecyclerBannerLayout) findViewById(R.id.banner_goods_info);
        iv_goods_info_collect = (MImageView) findViewById(R.id.iv_goods_info_collect);

        tv_goods_info_name = (MTextView) findViewById(R.id.tv_goods_info_name);
        tv_goods_info_subname = (MTextView) findViewById(R.id.tv_goods_info_subname);
        tv_goods_info_price = (MTextView) findViewById(R.id.tv_goods_info_price);
        tv_goods_info_old_price = (BorderTextView) findViewById(R.id.tv_goods_info_old_price);
        tv_goods_info_stock = (MTextView) findViewById(R.id.tv_goods_info_stock);
        tv_goods_info_total_sales = (MTextView) findViewById(R.id.tv_goods_info_total_sales);
        tv_goods_info_month_sales = (MTextView) findViewById(R.id.tv_goods_info_month_sales);
        tv_goods_info_all_join_group_buy = (MTextView) findViewById(R.id.tv_goods_info_all_join_group_buy);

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
        mGoodsId = getStringArguments("keyGoodsId");

        addBottomViewLayout();

        initBannerAdapter();
        initTabAndAdapter();

        getGoodsInfo();
        getCommentList();
    }

    /**
     * Builds a full-width bar 50dp tall pinned to the bottom with FrameLayout gravity, and lets
     * the host place it in its own layout.
     */
    private void addBottomViewLayout() {
        bottomLayout = new GoodsInfoBottomLayout(mContext);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenSizeUtils.dp2px(mContext, 50));
        mParams.gravity = Gravity.BOTTOM;
        if (onAddBottomLayoutListener != null) {
            onAddBottomLayoutListener.onAddBottomLayout(bottomLayout, mParams);
        }
    }

    private void initBannerAdapter() {
        mGoodsInfoBannerAdapter = new GoodsInfoBannerAdapter(mContext);
        mGoodsInfoBannerAdapter.setOnItemClickListener(this);

        // Starts an auto-playing looping banner; items are added later by setData, which calls
        // update once the list is complete.
        banner_goods_info.setAutoPlay(true)
                .setLoop(true)
                .setBannerStyle(1)
                .setBannerAdapter(mGoodsInfoBannerAdapter)
                .start();

        // 滑动不顺畅解决
        banner_goods_info.getRcvBanner().setNestedScrollingEnabled(false);

        // 切换banner时暂停视频
        banner_goods_info.setOnSwitchBannerChangeListener((direction, index) -> GSYVideoManager.onPause());
    }

    private void initTabAndAdapter() {
        // Tab order matches the fragment order below, letting the same position index move between
        // tab and pager in both directions.
        tab_goods_info.addTabMenus(new String[]{getString(R.string.text_goods_introduce), getString(R.string.text_specs_info)});

        // Both the titles array and the list capacity are sized from the tab count, which is 2
        // after the call above.
        String[] titles = new String[CommonUtils.getListSize(tab_goods_info.getTabList())];

        mFragments = new ArrayList<>(CommonUtils.getListSize(tab_goods_info.getTabList()));

        mFragments.add(GoodsIntroduceFragment.newInstance());
        mFragments.add(GoodsSpecsFragment.newInstance());

        mTabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragments, titles);
        // With two pages, a limit of 1 keeps both fragments alive while either one is shown.
        vp_goods_info.setOffscreenPageLimit(1);
        vp_goods_info.setAdapter(mTabFragmentAdapter);
    }

    @Override
    protected void onInitListener() {
        iv_goods_info_collect.setOnClickListener(this);

        ttal_goods_info_points.setOnClickListener(this);
        ttal_goods_info_service.setOnClickListener(this);
        ttal_goods_info_score_star.setOnClickListener(this);
        ttal_goods_info_specs.setOnClickListener(this);
        ttal_goods_info_address.setOnClickListener(this);
        ttal_goods_info_delivery_fee.setOnClickListener(this);
        ttal_goods_info_total_comment.setOnClickListener(this);
        tv_goods_info_all_join_group_buy.setOnClickListener(this);

        tab_goods_info.addSwitchTabClickListener(this);
        vp_goods_info.addOnPageChangeListener(this);

        bottomLayout.setOnGoodsInfoBottomClickListener(this);

        mGoodsInfoBannerAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {
        // Only the four handled ids act here; the other views registered in onInitListener reach
        // this switch and match no case.
        switch (view.getId()) {
            case R.id.iv_goods_info_collect:
                doCollect();
                break;
            case R.id.ttal_goods_info_address:
                //1.登录校验
                if (!ActivityUtils.isLogined(this, true)) {
                    return;
                }

                //2.选择地址
                startActivityForResult(new Intent(mContext, DeliveryAddressActivity.class)
                        .putExtra("keyChoose", true), REQ_CHOOSE_ADDRESS_CODE);
                break;
            case R.id.ttal_goods_info_score_star:
            case R.id.ttal_goods_info_total_comment:
                startActivity(new Intent(mContext, GoodsCommentsActivity.class)
                        .putExtra("keyGoodsId", mGoodsId));
                break;
            case R.id.ttal_goods_info_specs:
                // The specs row opens the same add-to-cart dialog as the bottom bar's add button.
                initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_ADD);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != 1) {
            return;
        }

        if (requestCode == REQ_CHOOSE_ADDRESS_CODE) {
            // Reads the address as a Serializable under "keyObject" and only applies it when both
            // the intent and the extra are present.
            if (data != null && data.getSerializableExtra("keyObject") != null) {
                DeliverAddressInfo info = (DeliverAddressInfo) data.getSerializableExtra("keyObject");
                setDeliveryAddress(info);
            }
        }
    }

    @Override
    public void onSwitchTabClick(View parent, View view, int position) {
        vp_goods_info.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        tab_goods_info.setChooseIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder holder) {
        // 预览图片暂不做处理
    }

    @Override
    public void onDialogBuyClick(String skuId, int num) {
        // 立即拼团
        Intent intent = new Intent(mContext, MallOrderConfirmActivity.class);
        // 商品类型
        intent.putExtra("keyGoodsType", "2");
        intent.putExtra("keyType", 3);
        intent.putExtra("keyGoodsId", mGoodsId);
        // num
        intent.putExtra("keyNumber", num);
        // skuId
        intent.putExtra("keySkuId", skuId);

        startActivity(intent);
    }

    @Override
    public void onDialogAddToCartClick(String skuId, int num, String cartNumText) {

    }

    @Override
    public void onDialogSkuSelected(List<SkuChooseSpec> skuList, String skuHint) {
        if (mGoodsParams == null) {
            return;
        }

        mGoodsParams.setChooseSpecIdList(skuList);

        if (StringUtils.isEmpty(skuHint)) {
            ttal_goods_info_specs.setArrowText(mDefaultChooseSpecsValue);
        } else {
            mBuilder.clear();
            mBuilder.clearSpans();
            mBuilder.append(getString(R.string.text_already_selected_simple_colon));
            mBuilder.append(skuHint);
            ttal_goods_info_specs.setArrowText(mBuilder);
        }
    }

    @Override
    public void onCustomerServiceClick(View view) {
        // 点击在线客服
        KfStartHelperUtils.getInstance().contactCustomerService(getActivity());
    }

    @Override
    public void onShoppingCartClick(View view) {
        // 点击购物车
        if (!ActivityUtils.isLogined(GroupGoodsInfoFragment.this, true)) {
            return;
        }

        startActivity(new Intent(mContext, ShoppingCartPageActivity.class));
    }

    @Override
    public void onAddToCartClick(View view) {
        initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_ADD);
    }

    @Override
    public void onBuyNowClick(View view) {
        initAddDialog(AddToCartDialog.TYPE_ADD_TO_CART_BUY);
    }

    private void initAddDialog(int type) {
        // 加入购物车or立即购买or选择商品规格
        if (mGoodsParams != null && !StringUtils.isEmpty(mGoodsParams.getId())) {
            AddToCartDialog.newInstance(mGoodsParams, type)
                    .show(getChildFragmentManager(), "add_to_cart_dialog");
        }
    }

    @Override
    public void onShare(int actionType) {
    }

    @Override
    public void onShareClick(View view) {
        ShareDialog.newInstance().show(getChildFragmentManager(), "share_dialog");
    }

    /**
     * 收藏or取消商品
     */
    private void doCollect() {
        // The loading dialog shown here is closed in onComplete, which runs after either success
        // or error.
        showLoadingDialog();
        GoodsApiIO.getInstance()
                .doCollectGoods(mGoodsId, isCollect ? "del" : "add", new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {

                    @Override
                    public void onSuccess(BaseJson data) {
                        // Flips the state read at success time, so a successful "add" makes
                        // isCollect true and switches the icon.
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
     * 获取商品详细
     */
    private void getGoodsInfo() {
        // When the check reports the goods id as empty it shows the invalid-id message, and no
        // request or loading dialog starts.
        if (ToastUtils.showEmptyShortToast(mGoodsId, R.string.text_exception_id)) {
            return;
        }

        showLoadingDialog();
        GoodsApiIO.getInstance()
                .getGoodsInfo(mGoodsId, new APIRequestCallback<GoodsInfoJson, Tuple2<Integer, String>>() {

                    @Override
                    public void onSuccess(GoodsInfoJson data) {
                        // setData accepts a null payload, so a response without data still
                        // initialises the page.
                        setData(data.getData());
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
     * Fills every view from the detail, copies the fields the dialog needs into mGoodsParams, and
     * enables the bottom buttons only when the product id is non-empty.
     */
    private void setData(GoodsInfo info) {
        if (info == null) {
            // 出现异常，赋值防止出错
            info = new GoodsInfo();
        }

        if (mGoodsParams == null) {
            mGoodsParams = new GoodsParams();
        }

        // The video entry is added before the images, so it becomes the first banner page.
        if (!StringUtils.isEmpty(info.getVideo())) {
            // 视频在前，图片在后
            mGoodsInfoBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(info.getVideo(), true));
        }

        // 设置banner
        for (String url : info.getBannerList()) {
            mGoodsInfoBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(url, false));
        }
        // Items were added without change notifications, so this single update refreshes the
        // banner once after the loop.
        banner_goods_info.update();

        tv_goods_info_name.setText(info.getTitle());
        tv_goods_info_subname.setText(info.getSubTitle());

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_group_price)).append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(info.getMoney()));
        // The span starts at index 1, so only the first character keeps the view's size; for a
        // 10-character builder, characters 1 to 9 draw at 20sp.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 20)), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_goods_info_price.setText(mBuilder);

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(info.getOldMoney()));
        // Same index-1 span at 14sp for the original price, leaving the first character of the
        // currency mark text at the default size.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 14)), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_goods_info_old_price.setText(mBuilder);
        // The strike price hides only when the group price is non-null and equal as a string to
        // the old price; a null group price leaves it visible.
        if (info.getMoney() != null && info.getMoney().equals(info.getOldMoney())) {
            tv_goods_info_old_price.setVisibility(View.GONE);
        } else {
            tv_goods_info_old_price.setVisibility(View.VISIBLE);
        }

        setCollectGoodsData(info.isIsCollect());

        // Counts fall back through getNullEmptyConvertZero before formatting, so null or empty
        // values do not reach the format strings.
        tv_goods_info_stock.setText(String.format(getString(R.string.text_format_stock), StringUtils.getNullEmptyConvertZero(info.getNum())));
        tv_goods_info_total_sales.setText(String.format(getString(R.string.text_format_total_sales), StringUtils.getNullEmptyConvertZero(info.getBuyNum())));
        tv_goods_info_month_sales.setText(String.format(getString(R.string.text_format_month_sales), StringUtils.getNullEmptyConvertZero(info.getMonthlySales())));

        ttal_goods_info_points.setArrowText(String.format(getString(R.string.text_format_buy_and_get_points), StringUtils.getNullEmptyConvertZero(info.getIntegral())));
        ttal_goods_info_score_star.setScoreValue(info.getScore());
        ttal_goods_info_total_comment.setText(String.format(getString(R.string.text_format_goods_evaluate), StringUtils.getNullEmptyConvertZero(info.getTotalEvaluate())));
        ttal_goods_info_total_comment.setArrowText(String.format(getString(R.string.text_format_good_comment_rate), StringUtils.getNullEmptyConvertZero(info.getFeedbackRate())));

        ttal_goods_info_service.addServiceChildView(info.getShopGoodServices());

        mBuilder.clear();
        mBuilder.clearSpans();

        // Joins SKU titles with "/", placing no slash after the last; titles "Red" and "L" give
        // "Red/L", and an empty list gives an empty string.
        if (!CommonUtils.isEmptyList(info.getSkuList())) {
            for (int i = 0; i < info.getSkuList().size(); ++i) {
                GoodsInfo.GoodsInfoSkuList skuList = info.getSkuList().get(i);
                mBuilder.append(StringUtils.getNullEmptyConvert__(skuList.getTitle()));

                if (i < info.getSkuList().size() - 1) {
                    mBuilder.append("/");
                }
            }
        }

        // Kept as a String so onDialogSkuSelected can restore it after mBuilder has been reused.
        mDefaultChooseSpecsValue = mBuilder.toString();
        ttal_goods_info_specs.setArrowText(mDefaultChooseSpecsValue);

        mBuilder.clear();
        mBuilder.clearSpans();

        // A postage above 0 shows the amount followed by the currency unit; zero or anything the
        // check does not accept shows the free-delivery text.
        if (StringUtils.judgeGreaterNumber(info.getPostage(), 0.0F)) {
            mBuilder.append(info.getPostage());
            mBuilder.append(getString(R.string.text_cny_unit));
        } else {
            mBuilder.append(getString(R.string.text_free_fee));
        }
        ttal_goods_info_delivery_fee.setArrowText(mBuilder);

        // Both tab pages receive the same detail content, each guarded by a type check on its
        // expected index.
        if (mFragments != null && mFragments.size() == 2) {

            if (mFragments.get(0) instanceof GoodsIntroduceFragment) {
                ((GoodsIntroduceFragment) mFragments.get(0)).setGoodsInfo(info.getGoodInfo());
            }

            if (mFragments.get(1) instanceof GoodsSpecsFragment) {
                ((GoodsSpecsFragment) mFragments.get(1)).setGoodsInfo(info.getGoodInfo());
            }
        }

        // 处理参数
        // 直接赋值 不可能为空
        mGoodsParams.setId(info.getId());
        mGoodsParams.setTitle(info.getTitle());
        mGoodsParams.setCover(info.getCover());
        mGoodsParams.setMoney(info.getMoney());
        mGoodsParams.setOldMoney(info.getOldMoney());
        mGoodsParams.setBannerList(info.getBannerList());
        mGoodsParams.setSkuList(info.getSkuList());
        mGoodsParams.setSpecPrice(info.getSpecPrice());

        // 根据商品id设置按钮是否可用
        boolean enable = !StringUtils.isEmpty(info.getId());
        // The same flag is passed for both buttons, enabling or disabling them together.
        bottomLayout.setButtonEnable(enable, enable);
    }

    /**
     * Joins province, city, area and detail address with no separators; null parts are turned into
     * text by getNoNullString before appending.
     */
    private void setDeliveryAddress(DeliverAddressInfo info) {
        if (info == null) {
            return;
        }

        // x省 x市 x区 xx街道
        mBuilder.clear();
        mBuilder.clearSpans();

        mBuilder.append(StringUtils.getNoNullString(info.getProvince()));
        mBuilder.append(StringUtils.getNoNullString(info.getCity()));
        mBuilder.append(StringUtils.getNoNullString(info.getArea()));
        mBuilder.append(StringUtils.getNoNullString(info.getDetailAddress()));

        ttal_goods_info_address.setArrowText(mBuilder);
    }

    /**
     * Single place that updates both the collect flag and the icon, keeping the two consistent.
     */
    private void setCollectGoodsData(boolean isCollect) {
        this.isCollect = isCollect;

        iv_goods_info_collect.setImageResource(isCollect ? R.mipmap.icon_collect_big_p : R.mipmap.icon_collect_big_n);
    }

    /**
     * 获取商品评论
     */
    private void getCommentList() {
        // Requests page 1 without a loading dialog, which is why onComplete has nothing to
        // dismiss.
        GoodsApiIO.getInstance().getGoodsCommentList(mGoodsId, 1, new APIRequestCallback<GoodsCommentJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(GoodsCommentJson data) {
                // An empty record list hides the latest-comment block entirely; data.getData()
                // itself is dereferenced before this check.
                if (CommonUtils.isEmptyList(data.getData().getRecords())) {
                    // 不显示最新评论
                    ll_goods_info_comment.setVisibility(View.GONE);
                    return;
                }

                // 最新评论的数据只显示一条
                GoodsCommentInfo info = data.getData().getRecords().get(0);

                ll_goods_info_comment.setVisibility(View.VISIBLE);

                GlideUtils.loadAvatar(mContext, ll_goods_info_comment.getAvatarImageView(), info.getHead());

                ll_goods_info_comment.setNickName(info.getNickname());
                // The evaluate flag is true only when the comment type equals "1".
                ll_goods_info_comment.setIsGoodsEvaluate("1".equals(info.getType()));
                ll_goods_info_comment.setCommentScore(info.getFraction());
                ll_goods_info_comment.setCommentTime(info.getCreatedAt());
                ll_goods_info_comment.setCommentContent(info.getContent());
                ll_goods_info_comment.setCommentSellerReply(info.getReply());

                // 评论图片
                List<MImageView> imageViews = ll_goods_info_comment.getGridImageView(info.getImgList());

                for (int i = 0; i < imageViews.size(); ++i) {
                    GlideUtils.loadSquareImage(mContext, imageViews.get(i), info.getImgList().get(i));
                }

                // 注册监听事件
                ll_goods_info_comment.setGridImageViewClickListener((image, pos) -> mContext.startActivity(new Intent(mContext, PicturePreviewActivity.class)
                        .putExtra("keyPos", pos)
                        .putStringArrayListExtra("keyUrl", (ArrayList<String>) info.getImgList())));

            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // A failed comment request only shows the error text and leaves the comment block
                // as it is.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
