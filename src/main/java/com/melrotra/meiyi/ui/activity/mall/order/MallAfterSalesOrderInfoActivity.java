/*
 * Shows the details of one after-sales (refund) request for a mall order, whose id comes from the
 * intent extra "keyOrderId". onInitData reads the id, attaches the goods and proof-picture
 * adapters, then requests the details. The success callback stores the record in mOrderInfo and
 * fills the status, the refund fields and both lists. Status "1" is the only case that shows the
 * cancel and reminder buttons. Cancel opens a confirmation dialog, and its onSure sends the cancel
 * request, which sets result 1 and closes the screen on success; tapping a proof picture opens a
 * preview of the stored image list.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.listview.NoScrollListView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.common.GridPictureListAdapter;
import com.melrotra.meiyi.adapter.mall.order.MallOrderInfoAfterSalesGoodsListAdapter;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesInfoJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesJson;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 页面描述：售后订单详情
 */

public class MallAfterSalesOrderInfoActivity extends BaseTranBarActivity
        implements OnNavigationBarClickListener, AdapterView.OnItemClickListener, OnSureCancelListener {

    private NavigationBarLayout nav_mall_after_sales_order_info;

    /**
     * Shown only while the status is "1"; tapping it asks for confirmation before anything is
     * sent.
     */
    private MButton btn_mall_after_sales_order_info_cancel;
    //售后提醒
    private MButton btn_mall_after_sales_order_info_notice;

    /**
     * Status title and the tips line under it, both set by setOrderStatusData from the status
     * code.
     */
    private MTextView tv_mall_after_sales_order_info_status;
    private MTextView tv_mall_after_sales_order_info_tips;

    /**
     * Goods of the request, filled through mGoodsListAdapter after each successful load.
     */
    private NoScrollListView lv_mall_after_sales_order_info_goods;

    //退款金额
    private TextTextArrowLayout ttal_mall_after_sales_order_info_refund_money;
    //退款方式
    private TextTextArrowLayout ttal_mall_after_sales_order_info_refund_type;
    //退款原因
    private TextTextArrowLayout ttal_mall_after_sales_order_refund_reason;
    //联系人
    private TextTextArrowLayout ttal_mall_after_sales_order_info_customer_name;
    //联系电话
    private TextTextArrowLayout ttal_mall_after_sales_order_info_customer_mobile;
    //退款凭证
    private NoScrollGridView gv_mall_after_sales_order_info_pic;


    //售后订单的提醒类型
    private final String TYPE_NOTICE_ORDER_AFTER_SALES = "3";
    //取消确认弹窗
    private final int TYPE_DIALOG_AFTER_SALES_CANCEL = 1;

    /**
     * Id read from the intent in onInitData; the detail, cancel and reminder requests all send
     * this same value.
     */
    private String mOrderId;
    private MallOrderInfoAfterSalesGoodsListAdapter mGoodsListAdapter;
    private GridPictureListAdapter mGridPictureListAdapter;
    /**
     * Record from the last successful load; never null after setOrderStatusData runs, and read by
     * onItemClick to build the preview list.
     */
    private MallOrderAfterSalesJson.MallOrderAfterSalesInfo mOrderInfo;
    /**
     * Reused for every load and emptied before each use, so the refund amount is rebuilt rather
     * than appended to the old text.
     */
    private SpannableStringBuilder mBuilder;

    @Override
    public int getTranBarResID() {
        // Layout holding every view id that onInitView looks up.
        return R.layout.activity_mall_after_sales_order_info;
    }

    @Override
    protected void onInitView() {
        nav_mall_after_sales_order_info = (NavigationBarLayout) findViewById(R.id.nav_mall_after_sales_order_info);
        btn_mall_after_sales_order_info_cancel = (MButton) findViewById(R.id.btn_mall_after_sales_order_info_cancel);
        btn_mall_after_sales_order_info_notice = (MButton) findViewById(R.id.btn_mall_after_sales_order_info_notice);
        tv_mall_after_sales_order_info_status = (MTextView) findViewById(R.id.tv_mall_after_sales_order_info_status);
        tv_mall_after_sales_order_info_tips = (MTextView) findViewById(R.id.tv_mall_after_sales_order_info_tips);
        lv_mall_after_sales_order_info_goods = (NoScrollListView) findViewById(R.id.lv_mall_after_sales_order_info_goods);
        ttal_mall_after_sales_order_info_refund_money = (TextTextArrowLayout) findViewById(R.id.ttal_mall_after_sales_order_info_refund_money);
        ttal_mall_after_sales_order_info_refund_type = (TextTextArrowLayout) findViewById(R.id.ttal_mall_after_sales_order_info_refund_type);
        ttal_mall_after_sales_order_refund_reason = (TextTextArrowLayout) findViewById(R.id.ttal_mall_after_sales_order_refund_reason);
        ttal_mall_after_sales_order_info_customer_name = (TextTextArrowLayout) findViewById(R.id.ttal_mall_after_sales_order_info_customer_name);
        ttal_mall_after_sales_order_info_customer_mobile = (TextTextArrowLayout) findViewById(R.id.ttal_mall_after_sales_order_info_customer_mobile);
        gv_mall_after_sales_order_info_pic = (NoScrollGridView) findViewById(R.id.gv_mall_after_sales_order_info_pic);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The launching screen must put the order id under this key, or getOrderInfo stops before
        // sending a request.
        mOrderId = getStringExtra("keyOrderId");
        initGoodsListAdapter();
        getOrderInfo();
    }

    /**
     * Must run before getOrderInfo, because the success callback writes into both adapters and
     * would fail if they were still null.
     */
    private void initGoodsListAdapter() {
        mGoodsListAdapter = new MallOrderInfoAfterSalesGoodsListAdapter(mContext);
        mGridPictureListAdapter = new GridPictureListAdapter(mContext);
        lv_mall_after_sales_order_info_goods.setAdapter(mGoodsListAdapter);
        gv_mall_after_sales_order_info_pic.setAdapter(mGridPictureListAdapter);
    }

    @Override
    protected void onInitListener() {
        // Relies on onInitView having already bound these views; before that the fields are null.
        nav_mall_after_sales_order_info.setOnNavigationBarClickListener(this);
        btn_mall_after_sales_order_info_cancel.setOnClickListener(this);
        btn_mall_after_sales_order_info_notice.setOnClickListener(this);
        gv_mall_after_sales_order_info_pic.setOnItemClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {
        // Handles the two buttons registered in onInitListener; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_mall_after_sales_order_info_cancel:
                showConfirmDialog(TYPE_DIALOG_AFTER_SALES_CANCEL
                        , getString(R.string.text_order_after_sale_cancel_sure_tips));
                break;
            case R.id.btn_mall_after_sales_order_info_notice:
                doNoticeOrderByType();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        // Back closes the screen without setting a result.
        finish();
    }

    /**
     * Nothing happens on the edit action; the listener interface requires the method.
     */
    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void onSure(int type, String result) {
        // The type is the value passed to setType in showConfirmDialog, so only the cancel
        // confirmation sends the cancel request.
        if (type == TYPE_DIALOG_AFTER_SALES_CANCEL) {
            doOrderCancelAfterSales();
        }
    }

    @Override
    public void onCancel(int type, String result) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens only when a record is loaded and the tapped position lies inside its image list.
        // For example, with three pictures a tap on position 1 passes keyPos 1, so the preview
        // starts at the second picture.
        if (mOrderInfo != null
                && !CommonUtils.isArrayIndexOutOfBounds(mOrderInfo.getImgList(), position)) {
            Intent previewIntent = new Intent(mContext, PicturePreviewActivity.class);
            previewIntent.putExtra("keyPos", position);
            previewIntent.putStringArrayListExtra("keyUrl"
                    , (ArrayList<String>) mOrderInfo.getImgList());
            startActivity(previewIntent);
        }
    }

    /**
     * 公共弹窗
     *
     * @param type
     * @param content
     */
    private void showConfirmDialog(int type, String content) {
        // The type passed to setType is the value that comes back to onSure, and it tells apart
        // which confirmation was accepted.
        Material2Dialog.newInstance(new DialogParams()
                .setContent(content)
                .setShowTitle(false)
                .setContentSize(18)
                .setType(type)
                .setContentColor(ColorUtils.getColorById(mContext, R.color.color_333333)))
                .show(getSupportFragmentManager(), "tips_dialog");
    }

    /**
     * 申请售后中的取消
     */
    private void doOrderCancelAfterSales() {
        // The loading dialog shown here is closed in onComplete.
        showLoadingDialog();
        MallOrderApiIO.getInstance().doMallAfterSalesOrderCancel(mOrderId
                , new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson data) {
                        ToastUtils.showShort(getString(R.string.text_already_cancel));
                        // Result code 1 lets the screen that started this one tell from the result
                        // that the request was cancelled; the screen then closes.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        // The error tuple's second element is the message shown to the user; the
                        // screen stays open.
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    private void doNoticeOrderByType() {
        // Sends a reminder for this request with notice type "3". On success the server's tip text
        // is shown, and the screen stays open either way.
        showLoadingDialog();
        MallOrderApiIO.getInstance().doNoticeOrderByType(mOrderId, TYPE_NOTICE_ORDER_AFTER_SALES
                , new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson data) {
                        ToastUtils.showShort(data.getTip());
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
     * 获取订单详情
     */
    private void getOrderInfo() {
        // If the helper returns true for mOrderId, the method returns before the loading dialog is
        // shown, so no request is sent.
        if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_id))
            return;
        showLoadingDialog();
        MallOrderApiIO.getInstance().getMallAfterSalesOrderInfo(mOrderId
                , new APIRequestCallback<MallOrderAfterSalesInfoJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(MallOrderAfterSalesInfoJson data) {
                        // Missing data is replaced by an empty record, so the fields below render
                        // from its getters without a null check.
                        MallOrderAfterSalesJson.MallOrderAfterSalesInfo info = data.getData() != null
                                ? data.getData() : new MallOrderAfterSalesJson.MallOrderAfterSalesInfo();
                        // An empty goods object is used when none is returned, so addData below
                        // always receives a non-null value.
                        if (info.getShopOrderGoods() == null)
                            info.setShopOrderGoods(new MallOrderAfterSalesJson.MallOrderAfterSalesGoodsInfo());
                        // Stores the record in mOrderInfo before the lists are filled, so picture
                        // taps preview the same image list the grid shows.
                        setOrderStatusData(info);
                        if (mBuilder == null)
                            mBuilder = new SpannableStringBuilder();
                        // clear removes the previous text and clearSpans removes any styling left
                        // on it, so repeated loads start from an empty builder.
                        mBuilder.clear();
                        mBuilder.clearSpans();
                        // The amount is the currency mark followed by the refund money as
                        // converted by the string helper.
                        mBuilder.append(getString(R.string.text_cny_mark))
                                .append(StringUtils.getNullEmptyConvert__(info.getTuiMoney()));
                        ttal_mall_after_sales_order_info_refund_money.setArrowText(mBuilder);
                        ttal_mall_after_sales_order_info_refund_type.setArrowText(info.getFeedbackType());
                        ttal_mall_after_sales_order_refund_reason.setArrowText(info.getReason());
                        ttal_mall_after_sales_order_info_customer_name.setArrowText(info.getConsignee());
                        ttal_mall_after_sales_order_info_customer_mobile.setArrowText(info.getUserPhone());
                        // Clearing before adding replaces the goods and pictures, so a repeated
                        // load does not leave the previous items in the lists.
                        mGoodsListAdapter.getData().clear();
                        mGoodsListAdapter.addData(info.getShopOrderGoods());
                        mGridPictureListAdapter.getData().clear();
                        mGridPictureListAdapter.addData(info.getImgList());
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

    private void setOrderStatusData(MallOrderAfterSalesJson.MallOrderAfterSalesInfo orderInfo) {
        // Repeats the null guards from the callback, so mOrderInfo and its goods are non-null even
        // when this is given null.
        mOrderInfo = orderInfo != null
                ? orderInfo : new MallOrderAfterSalesJson.MallOrderAfterSalesInfo();
        if (mOrderInfo.getShopOrderGoods() == null) {
            mOrderInfo.setShopOrderGoods(new MallOrderAfterSalesJson.MallOrderAfterSalesGoodsInfo());
        }
        // A null status becomes "", because a switch on a null String throws a
        // NullPointerException; "" then falls to the default branch.
        if (mOrderInfo.getStatus() == null)
            mOrderInfo.setStatus("");
        switch (mOrderInfo.getStatus()) {
            // Status "1", still in progress: both the cancel and the reminder buttons are visible.
            case "1":
                tv_mall_after_sales_order_info_status.setText(R.string.text_after_selling);
                tv_mall_after_sales_order_info_tips.setText(R.string.text_already_apply_after_sales_please_wait);
                btn_mall_after_sales_order_info_cancel.setVisibility(View.VISIBLE);
                btn_mall_after_sales_order_info_notice.setVisibility(View.VISIBLE);
                break;
            // Status "2", done: both buttons are hidden and no further action is offered.
            case "2":
                tv_mall_after_sales_order_info_status.setText(R.string.text_already_done);
                tv_mall_after_sales_order_info_tips.setText(R.string.text_after_sales_already_done);
                btn_mall_after_sales_order_info_cancel.setVisibility(View.GONE);
                btn_mall_after_sales_order_info_notice.setVisibility(View.GONE);
                break;
            // Status "3", refused: the tips line shows the record's reason in place of a fixed
            // message.
            case "3":
                tv_mall_after_sales_order_info_status.setText(R.string.text_already_refuse);
                tv_mall_after_sales_order_info_tips.setText(orderInfo.getReason());
                btn_mall_after_sales_order_info_cancel.setVisibility(View.GONE);
                btn_mall_after_sales_order_info_notice.setVisibility(View.GONE);
                break;
            default:
                // Any other code, including "", shows the exception status with the record's
                // creation time as tips, and both buttons are hidden.
                tv_mall_after_sales_order_info_status.setText(R.string.text_order_status_exception);
                tv_mall_after_sales_order_info_tips.setText(orderInfo.getCreatedAt());
                btn_mall_after_sales_order_info_cancel.setVisibility(View.GONE);
                btn_mall_after_sales_order_info_notice.setVisibility(View.GONE);
                break;
        }
    }
}
