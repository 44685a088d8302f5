/*
 * Drives the mall order confirmation screen, from reading the purchase parameters to handing off
 * to payment. On start it reads the purchase parameters from the launching intent and maps the
 * submit type to a preview type. It then requests an order preview, which fills the per-shop list,
 * the price footer and the bottom pay bar, and the delivery address list, which fills the header.
 * The address picker, invoice picker and coupon dialog report back through onActivityResult and
 * onChooseCouponClick, and a coupon choice re-requests the preview. On submit, per-shop order
 * parameters are rebuilt from the adapter rows, orders are created, and the returned order ids are
 * exchanged for a payment URL opened in a web page. The single mBuilder is shared by the price
 * text and the address texts, and each use clears it first.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.ChooseDiscountFieldLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.textview.TagTextView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.OrderSubmitAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.coupon.UserCouponJson;
import com.melrotra.meiyi.entity.event.RefreshCouponEvent;
import com.melrotra.meiyi.entity.event.RefreshShoppingCartEvent;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.entity.mall.order.CreateOrderParams;
import com.melrotra.meiyi.entity.mall.order.OrderSubmitPreviewJson;
import com.melrotra.meiyi.entity.pay.TFOrderCreateJson;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.entity.user.address.DeliverAddressJson;
import com.melrotra.meiyi.entity.user.invoice.InvoiceInfo;
import com.melrotra.meiyi.io.api.AddressApiIO;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.io.api.MallOrderNewApiIO;
import com.melrotra.meiyi.ui.activity.common.TFPayWebActivity;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;
import com.melrotra.meiyi.ui.activity.user.invoice.InvoiceListActivity;
import com.melrotra.meiyi.ui.widget.dialog.ChooseCouponDialog;
import com.melrotra.meiyi.ui.widget.layout.OrderSubmitBottomLayout;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the navigation bar's click listener and the bottom bar's submit listener, and also
 * receives confirm/cancel and coupon callbacks as the listener interfaces it implements.
 */
public class MallOrderConfirmActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        OrderSubmitBottomLayout.OnOrderSubmitClickListener,OnSureCancelListener,
        ChooseCouponDialog.OnChooseCouponListener {
    private NavigationBarLayout nav_bar_order_confirm;
    private MRecyclerView rcv_order_submit;
    /**
     * Reused for both the total price text and the two address lines; every writer clears its text
     * and spans before appending.
     */
    private SpannableStringBuilder mBuilder;

    private MImageView iv_order_submit_address_icon;
    private MImageView iv_order_submit_arrow;
    private MTextView tv_order_submit_add_address;
    private TagTextView tv_order_submit_address;
    private MTextView tv_order_submit_user_name_mobile;
    private TextTextArrowLayout ttal_order_submit_total_price;
    private TextTextArrowLayout ttal_order_submit_invoice;
    private ChooseDiscountFieldLayout choose_order_submit_discount;

    /**
     * Request codes that onActivityResult uses to tell the address picker's result from the
     * invoice picker's.
     */
    private final int REQ_CHOOSE_ADDRESS_CODE = 0x1;
    private final int REQ_CHOOSE_INVOICE_CODE = 0x2;

    /**
     * Set only when setAddressInfo receives a non-null address; doOrderSubmit refuses to proceed
     * while it is empty.
     */
    private String mAddressId;
    /**
     * Filled from the invoice picker result together with the invoice name shown in the footer
     * row.
     */
    private String mInvoiceId;

    private OrderSubmitAdapter mOrderSubmitAdapter;
    private OrderSubmitBottomLayout bottomLayout;

    /** 优惠券-》整套订单 id */
    private String mCouponId;

    private String mOrderId;

    /** 商品支付类型，这里没用 */
    private String payLevel;

    private final int MSG_WHAT_SUCCESS = 0x1;
    private final int MSG_WHAT_FAIL = 0X2;

    /** 普通商品提交订单 */
    public static final int TYPE_ORDER_SUBMIT_COMMON_GOODS = 0x1;
    /** 购物车提交订单 */
    public static final int TYPE_ORDER_SUBMIT_CART_GOODS = 0x2;
    /** 拼团商品提交订单 */
    public static final int TYPE_ORDER_SUBMIT_GROUP_GOODS = 0x3;
    /** 砍价商品提交订单 */
    public static final int TYPE_ORDER_SUBMIT_CUTDOWN_GOODS = 0x4;
    /** 提交订单的类型 */
    private int mSubmitOrderType;

    private final String TYPE_ORDER_PREVIEW_BUY_NOW = "buyNow";
    private final String TYPE_ORDER_PREVIEW_CART = "cart";
    /**
     * Holds "buyNow", "cart" or an empty string; the empty value makes both the preview request
     * and the submit stop with a toast.
     */
    private String mOrderPreviewType;

    /** 购物车id */
    private String mCartIds;

    /** 商品id */
    private String mGoodsId;
    /** 规格id */
    private String mSpecsId;
    /** 购买商品的件数 */
    private int mGoodsNum;


    /**
     * The bottom bar is created first so that onInitListener can attach its submit listener later.
     */
    @Override
    protected void onInitView() {
        addBottomViewLayout();
        nav_bar_order_confirm = findViewById(R.id.nav_bar_order_confirm);
        rcv_order_submit = findViewById(R.id.rcv_order_submit);
    }


    /** 添加自定义底部按钮栏 */
    private void addBottomViewLayout() {
        bottomLayout = new OrderSubmitBottomLayout(mContext);
        // 60dp full-width bar; addContentView lays it over the existing content, and gravity pins
        // it to the bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenSizeUtils.dp2px(mContext, 60));
        params.gravity = Gravity.BOTTOM;
        addContentView(bottomLayout, params);

    }

    /**
     * Reads the launch extras; when "keyNumber" is absent the quantity defaults to 1.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        payLevel = getStringExtra("keyGoodsType");
        mSubmitOrderType = getIntExtra("keyType");
        mCartIds = getStringExtra("keyCartId");
        mGoodsId = getStringExtra("keyGoodsId");
        mSpecsId = getStringExtra("keySkuId");
        mGoodsNum = getIntExtra("keyNumber", 1);

        // Single-item purchases (common, group and cut-down goods) all preview as "buyNow"; only
        // cart submissions use "cart". For example, keyType 3 gives "buyNow".
        if (mSubmitOrderType == TYPE_ORDER_SUBMIT_COMMON_GOODS || mSubmitOrderType == TYPE_ORDER_SUBMIT_GROUP_GOODS
                || mSubmitOrderType == TYPE_ORDER_SUBMIT_CUTDOWN_GOODS) {
            mOrderPreviewType = TYPE_ORDER_PREVIEW_BUY_NOW;
        } else if (mSubmitOrderType == TYPE_ORDER_SUBMIT_CART_GOODS) {
            mOrderPreviewType = TYPE_ORDER_PREVIEW_CART;
        } else {
            // Any other submit type, including a missing extra, leaves the type empty so later
            // requests are refused.
            mOrderPreviewType = "";
        }

        // Must run before the two requests, because their callbacks write into header and footer
        // views that initAdapter inflates.
        initAdapter();

        getOrderPreviewInfo();
        getAddressList();

    }

    /**
     * Sets up a vertical list whose header holds the address views and whose footer holds the
     * price, invoice and discount rows; it starts with an empty data list until the preview
     * arrives.
     */
    private void initAdapter() {
        rcv_order_submit.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_order_submit.addItemDecoration(ItemSpacesDecoration.getItemLRDPDecoration(10));
        mOrderSubmitAdapter = new OrderSubmitAdapter(mContext, new ArrayList<>());
        mOrderSubmitAdapter.addHeaderView(getHeaderAddressView());
        mOrderSubmitAdapter.addFooterView(getFooterView());
        mOrderSubmitAdapter.setHeaderAndEmpty(true);
        mOrderSubmitAdapter.setCommonEmpty(getLayoutInflater(), rcv_order_submit);
        mOrderSubmitAdapter.bindToRecyclerView(rcv_order_submit);
    }

    private View getHeaderAddressView() {
        // Inflated against the list's parent for layout parameters but not attached, since the
        // adapter adds it as a header.
        View header = getLayoutInflater().inflate(R.layout.header_order_submit_address, (ViewGroup) rcv_order_submit.getParent(), false);
        iv_order_submit_address_icon = header.findViewById(R.id.iv_order_submit_address_icon);
        iv_order_submit_arrow = header.findViewById(R.id.iv_order_submit_arrow);
        tv_order_submit_add_address = header.findViewById(R.id.tv_order_submit_add_address);
        tv_order_submit_address = header.findViewById(R.id.tv_order_submit_address);
        tv_order_submit_user_name_mobile = header.findViewById(R.id.tv_order_submit_user_name_mobile);
        // Tapping the header opens the address list in choose mode; the chosen address returns
        // under REQ_CHOOSE_ADDRESS_CODE.
        header.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                Intent intent = new Intent(mContext, DeliveryAddressActivity.class);
                intent.putExtra("keyChoose", true);
                startActivityForResult(intent, REQ_CHOOSE_ADDRESS_CODE);
            }
        });

        return header;
    }

    private View getFooterView() {
        View footer = getLayoutInflater().inflate(R.layout.footer_order_submit, (ViewGroup) rcv_order_submit.getParent(), false);
        ttal_order_submit_total_price = footer.findViewById(R.id.ttal_order_submit_total_price);
        ttal_order_submit_invoice = footer.findViewById(R.id.ttal_order_submit_invoice);
        choose_order_submit_discount = footer.findViewById(R.id.choose_order_submit_discount);
        // Both footer rows use this activity as their click listener, and widgetClick tells them
        // apart by view id.
        choose_order_submit_discount.setOnClickListener(this);
        ttal_order_submit_invoice.setOnClickListener(this);
        return footer;
    }

    @Override
    protected void onInitListener() {
        nav_bar_order_confirm.setOnNavigationBarClickListener(this);
        bottomLayout.setOnOrderSubmitClickListener(this);

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case (R.id.choose_order_submit_discount):
                // The coupon dialog gets the same purchase parameters as the preview plus the
                // current coupon id; its choice comes back through onChooseCouponClick.
                ChooseCouponDialog.newInstance(mOrderPreviewType, mCartIds, mGoodsId, mSpecsId, mGoodsNum, mCouponId)
                        .show(getSupportFragmentManager(), "choose_coupon_dialog");
                break;
            case R.id.ttal_order_submit_invoice:
                // "keyBoolean" opens the invoice list for picking; the result returns under
                // REQ_CHOOSE_INVOICE_CODE.
                startActivityForResult(new Intent(mContext, InvoiceListActivity.class)
                        .putExtra("keyBoolean", true), REQ_CHOOSE_INVOICE_CODE);
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }


    @Override
    public int getTranBarResID() {
        return R.layout.activity_mall_order_confirm;
    }


    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onOrderSubmitClick(View v) {
        doOrderSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of literally 1 is handled; the platform's RESULT_OK (-1) and
        // RESULT_CANCELED (0) both return early here.
        if (resultCode != 1) {
            return;
        }
        switch (requestCode) {
            case REQ_CHOOSE_ADDRESS_CODE:
                if (data != null && data.getSerializableExtra("keyObject") != null) {
                    // setAddressInfo also updates mAddressId, so a picked address replaces the
                    // default one used for submission.
                    setAddressInfo((DeliverAddressInfo) data.getSerializableExtra("keyObject"));
                }
                break;
            case REQ_CHOOSE_INVOICE_CODE:
                if (data != null && data.getSerializableExtra("keyObject") != null) {
                    InvoiceInfo invoiceInfo = (InvoiceInfo) data.getSerializableExtra("keyObject");
                    mInvoiceId = invoiceInfo.getId();
                    // Shows the chosen invoice's name in the footer row.
                    ttal_order_submit_invoice.setArrowText(invoiceInfo.getName());
                }
                break;
        }
    }

    /**
     * Both dialog buttons close the screen, so whichever the user taps leaves the order flow.
     */
    @Override
    public void onSure(int requestCode, String data) {
        finish();
    }

    @Override
    public void onCancel(int requestCode, String data) {
        finish();
    }


    @Override
    public void onChooseCouponClick(UserCouponJson.UserCouponList couponInfo) {
        // A null choice means no coupon; an empty coupon object stands in so that mCouponId takes
        // that object's id and the preview is requested again.
        if (couponInfo == null){
            couponInfo = new UserCouponJson.UserCouponList();
        }
        mCouponId = couponInfo.getId();
        // Re-previews so the discount, totals and rows reflect the choice; the response may then
        // overwrite mCouponId with the server's default coupon id.
        getOrderPreviewInfo();
    }


    /** 提交订单 */
    private void doOrderSubmit() {
        // Preconditions: a known preview type and a selected address; each failure shows its own
        // toast and stops.
        if (ToastUtils.showEmptyShortToast(mOrderPreviewType, getString(R.string.text_exception_order_type))) {
            return;
        }
        if (ToastUtils.showEmptyShortToast(mAddressId, getString(R.string.text_please_select_delivery_address))) {
            return;
        }
        // The loading dialog stays up through order creation and payment; it is dismissed on a
        // create error, on an empty id list, or when the pay request completes.
        showLoadingDialog();
        List<CreateOrderParams> prepareOrdersList = new ArrayList<>();
        // Rows are laid out as header, goods, footer for each shop, so a shop's header always
        // precedes its goods. For example, rows [header A, goods A1, goods A2, footer A, header B,
        // goods B1, footer B] become two entries: A with A1 and A2, and B with B1.
        for (OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo item : mOrderSubmitAdapter.getData()) {
            // 1：店铺头部，2：商品，3：店铺底部
            if (item.getItemType() == 1) {
                prepareOrdersList.add(new CreateOrderParams(item.getShopId(),"","",new ArrayList<>()));
            } else if (item.getItemType() == 2) {
                // A goods row is added to the first entry with a matching shop id; a goods row
                // with no earlier header for its shop is not sent.
                for (CreateOrderParams orderGoodsInfo : prepareOrdersList) {
                    if (orderGoodsInfo.getShopId().equals(item.getShopId())){
                        if (orderGoodsInfo.getPrepareOrderGoodsList() == null){
                            orderGoodsInfo.setPrepareOrderGoodsList(new ArrayList<>());
                        }
                        orderGoodsInfo.getPrepareOrderGoodsList().add(new CreateOrderParams.CreateOrderGoods(
                                item.getGoodsId(), item.getSpecificationId(), item.getQuantity()));
                        break;
                    }
                }
            } else if (item.getItemType() == 3){
                for (CreateOrderParams orderGoodsInfo : prepareOrdersList) {
                    if (orderGoodsInfo.getShopId().equals(item.getShopId())){
                        // The shop footer row carries the remark typed for that shop, which is
                        // sent as the order memo.
                        orderGoodsInfo.setMemo(item.getTempRemark());
                    }
                }
            }
        }

        // Creates the orders for every shop in one request, using the current coupon id and
        // address id.
        MallOrderNewApiIO.getInstance().doCreateGoodsTFOrder(mOrderPreviewType, mCouponId, mAddressId, prepareOrdersList, new APIRequestCallback<TFOrderCreateJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(TFOrderCreateJson dataJson) {
                // An empty id or "0" counts as no coupon; only a real coupon triggers the balance
                // and coupon-list refresh events.
                if (!StringUtils.isEmpty(mCouponId) && !"0".equals(mCouponId)) {
                    // 用了优惠券，刷新余额
                    EventBus.getDefault().post(new RefreshUserInfoEvent());
                    // 刷新优惠券列表
                    EventBus.getDefault().post(new RefreshCouponEvent());
                }
                // 下单成功，调用下一步支付接口
                doTFPay(dataJson.getData());
            }

            @Override
            public void onError(Tuple2<Integer, String> data) {
                // Dismissed here because doTFPay, which normally ends the dialog, is not reached
                // on failure.
                dismissDialog();
                ToastUtils.showShort(data._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void doTFPay(List<String> orderIds) {
        // An empty list of created order ids shows a toast and closes the dialog without
        // requesting payment.
        if (ToastUtils.showEmptyArrayToast(orderIds, R.string.text_exception_order_id)) {
            dismissDialog();
            return;
        }
        showLoadingDialog();
        MallOrderNewApiIO.getInstance().doTFOrderPay(orderIds, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson json) {
                // Only a cart purchase carries cart ids, so only that case asks the shopping cart
                // to refresh.
                if (!StringUtils.isEmpty(mCartIds)) {
                    EventBus.getDefault().post(new RefreshShoppingCartEvent());
                }
                // The response data is the payment page URL, passed to the web activity as
                // "keyUrl".
                startActivity(new Intent(mContext, TFPayWebActivity.class)
                        .putExtra("keyUrl", json.getData()));
                // Result 1 is the same code this screen itself treats as success from its pickers.
                setResult(1);
                finish();
            }

            @Override
            public void onError(Tuple2<Integer, String> data) {
                // The screen stays open on a pay error so the user can retry; onComplete still
                // removes the dialog.
                ToastUtils.showShort(data._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /** 获取订单预览数据 */
    private void getOrderPreviewInfo() {
        // Called once on start and again after each coupon choice; an empty preview type stops it
        // with a toast.
        if (ToastUtils.showEmptyShortToast(mOrderPreviewType, R.string.text_exception_type)) {
            return;
        }
        showLoadingDialog();

        MallOrderApiIO.getInstance().getNewSubmitOrderPreviewInfo(mOrderPreviewType, mCartIds, mGoodsId, mSpecsId, mGoodsNum, mCouponId, new APIRequestCallback<OrderSubmitPreviewJson,Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(OrderSubmitPreviewJson dataJson) {
                // Skips the update if the adapter was never built.
                if (mOrderSubmitAdapter == null) {
                    return;
                }

                // The submit button is enabled only after a successful preview.
                bottomLayout.setSubmitButtonEnabled(true);

                // The server's default coupon id replaces the local choice, and the literal text
                // "null" is stored as a Java null.
                mCouponId = "null".equals(dataJson.getData().getDefaultUserCouponId()) ? null : dataJson.getData().getDefaultUserCouponId();
                // The discount row shows the discount amount from the preview.
                choose_order_submit_discount.setChooseTextAndArrowText(dataJson.getData().getDiscountAmount());

                if (mBuilder == null) {
                    mBuilder = new SpannableStringBuilder();
                }
                // Clears the shared builder, which may still hold address text from
                // setAddressInfo.
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_cny_mark));
                mBuilder.append(StringUtils.getNoNullString(dataJson.getData().getTotalAmount()));
                ttal_order_submit_total_price.setArrowText(mBuilder);

                // The bottom bar shows the pay amount, while the footer row above shows the total
                // amount with the currency mark.
                bottomLayout.setTotalPayMoney(dataJson.getData().getPayAmount());

                // Flattens the preview into the row layout that doOrderSubmit later reads: one
                // header row (type 1), the shop's goods rows as returned, then one footer row
                // (type 3).
                List<OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo> rows = new ArrayList<>();
                for (OrderSubmitPreviewJson.OrderSubmitPreviewOrderInfo shopInfo : dataJson.getData().getPrepareOrderList()) {
                    OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo shopHeader = new OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo();
                    shopHeader.setShopId(shopInfo.getShopId());
                    // 店铺头部
                    shopHeader.setItemType(1);
                    shopHeader.setTempShopName(shopInfo.getShopName());
                    rows.add(shopHeader);

                    // A shop with no goods list still gets its header and footer rows.
                    if (shopInfo.getPrepareOrderGoodsList() != null) {
                        rows.addAll(shopInfo.getPrepareOrderGoodsList());
                    }

                    OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo shopFooter = new OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo();
                    // 店铺底部
                    shopFooter.setItemType(3);
                    shopFooter.setShopId(shopInfo.getShopId());
                    shopFooter.setTempShopName(shopInfo.getShopName());
                    rows.add(shopFooter);

                }
                // Replaces rather than appends, so a repeated preview after a coupon change does
                // not duplicate shops.
                mOrderSubmitAdapter.getData().clear();
                mOrderSubmitAdapter.addData(rows);
                // Tells the adapter there are no further pages to load.
                mOrderSubmitAdapter.loadMoreEnd();

            }

            @Override
            public void onError(Tuple2<Integer, String> data) {
                // Shows a one-button dialog with the server message, or a fixed go-back-and-retry
                // text when the message is empty.
                MaterialDialog.newInstance(new DialogParams().setShowCancel(false)
                        .setContent(StringUtils.isEmpty(data._2) ? getString(R.string.text_exception_get_order_preview_info_please_go_back_retry) : data._2))
                        .show(getSupportFragmentManager(), "tips_dialog");
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /** 获取收货地址列表 */
    private void getAddressList() {
        AddressApiIO.getInstance().getDeliverAddressList(new APIRequestCallback<DeliverAddressJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(DeliverAddressJson dataJson) {
                // Stops if the header views have not been created.
                if (tv_order_submit_add_address == null) {
                    return;
                }
                DeliverAddressInfo info = null;
                // If several addresses are marked default ("1"), the last one in the list wins.
                for (DeliverAddressInfo address : dataJson.getData()) {
                    if ("1".equals(address.getWhetherDefault())) {
                        info = address;
                    }
                }
                // Without a default, the first address is used; an empty list leaves it null and
                // shows the add-address prompt.
                if (info == null && !CommonUtils.isEmptyList(dataJson.getData())) {
                    info = dataJson.getData().get(0);
                }
                setAddressInfo(info);
            }

            @Override
            public void onError(Tuple2<Integer, String> data) {
                ToastUtils.showShort(data._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void setAddressInfo(DeliverAddressInfo info) {
        // The no-address case hides the icon and arrow and shows the add-address text; mAddressId
        // keeps any earlier value.
        if (info == null) {
            iv_order_submit_address_icon.setVisibility(View.INVISIBLE);
            iv_order_submit_arrow.setVisibility(View.INVISIBLE);
            tv_order_submit_add_address.setVisibility(View.VISIBLE);
            return;
        }
        iv_order_submit_address_icon.setVisibility(View.VISIBLE);
        iv_order_submit_arrow.setVisibility(View.VISIBLE);

        // The id recorded here is what doOrderSubmit sends as the delivery address.
        mAddressId = info.getId();
        tv_order_submit_add_address.setVisibility(View.GONE);
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        }
        mBuilder.clearSpans();
        mBuilder.clear();
        // Address parts are joined with no separators; each null part becomes an empty string
        // through getNoNullString.
        mBuilder.append(StringUtils.getNoNullString(info.getProvince()));
        mBuilder.append(StringUtils.getNoNullString(info.getCity()));
        mBuilder.append(StringUtils.getNoNullString(info.getArea()));
        mBuilder.append(StringUtils.getNoNullString(info.getDetailAddress()));
        mBuilder.append(StringUtils.getNoNullString(info.getHouseNumber()));
        tv_order_submit_address.setText(mBuilder);
        // The builder is cleared and reused for the name and phone line, separated by two spaces.
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(StringUtils.getNoNullString(info.getName()));
        mBuilder.append("  ");
        mBuilder.append(StringUtils.getNoNullString(info.getPhone()));
        tv_order_submit_user_name_mobile.setText(mBuilder);
    }


}
