/*
 * Shows the details of one after-sale request. It reads the order id from the launching intent and
 * fetches the record through OrderApiIO while a loading dialog is up. The result fills the status,
 * refund, product, customer and photo views. onInitData relies on onInitView having bound the
 * views first, because it builds the photo adapter and starts the request that writes into them.
 * Tapping a photo cell opens PicturePreviewActivity at that index with the full URL list.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.layout.GradientLinearLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.order.AfterSalesOrderPicAdapter;
import com.melrotra.meiyi.entity.user.order.AfterSaleOrderInfoJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.widget.layout.ProductOrderProcessLayout;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AfterSaleOrderInfoActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, AdapterView.OnItemClickListener {
    private NavigationBarLayout nav_after_sales_order_info;
    private TextTextArrowLayout ttal_after_sale_order_status;
    private TextTextArrowLayout ttal_after_sale_order_refund_reason;
    private TextTextArrowLayout ttal_after_sale_order_product_num;
    private TextTextArrowLayout ttal_after_sale_order_customer_name;
    private TextTextArrowLayout ttal_after_sale_order_contact;
    private TextTextArrowLayout ttal_after_sale_order_company;
    private ProductOrderProcessLayout ll_after_sale_order_process;
    private RatioRoundImageView iv_after_sale_order_product_cover;
    private MTextView tv_after_sale_order_refund_time;
    private MTextView tv_after_sale_order_product_name;
    private MTextView tv_after_sale_order_product_price;
    private NoScrollGridView gv_after_sale_order_pic;
    /**
     * Comes from the "keyOrderId" extra, and getOrderInfo refuses to query while it is null or
     * empty.
     */
    private String mOrderId;
    /**
     * Holds the photo URLs. It is created before the request starts so that onSuccess and
     * previewPic can use it.
     */
    private AfterSalesOrderPicAdapter mAfterSalesOrderPicAdapter;

    @Override
    protected void onInitView() {
        nav_after_sales_order_info = findViewById(R.id.nav_after_sales_order_info);
        ttal_after_sale_order_status = findViewById(R.id.ttal_after_sale_order_status);
        ttal_after_sale_order_refund_reason = findViewById(R.id.ttal_after_sale_order_refund_reason);
        ttal_after_sale_order_product_num = findViewById(R.id.ttal_after_sale_order_product_num);
        ttal_after_sale_order_customer_name = findViewById(R.id.ttal_after_sale_order_customer_name);
        ttal_after_sale_order_contact = findViewById(R.id.ttal_after_sale_order_contact);
        ttal_after_sale_order_company = findViewById(R.id.ttal_after_sale_order_company);
        ll_after_sale_order_process = findViewById(R.id.ll_after_sale_order_process);
        iv_after_sale_order_product_cover = findViewById(R.id.iv_after_sale_order_product_cover);
        tv_after_sale_order_refund_time = findViewById(R.id.tv_after_sale_order_refund_time);
        tv_after_sale_order_product_name = findViewById(R.id.tv_after_sale_order_product_name);
        tv_after_sale_order_product_price = findViewById(R.id.tv_after_sale_order_product_price);
        gv_after_sale_order_pic = findViewById(R.id.gv_after_sale_order_pic);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // If the extra is missing, the id stays empty and getOrderInfo shows an error toast
        // instead of sending a request.
        mOrderId = getStringExtra("keyOrderId");
        // The adapter must exist before getOrderInfo runs, because the success callback adds the
        // image URLs to it.
        initPicAdapter();
        getOrderInfo();
    }

    private void initPicAdapter() {
        mAfterSalesOrderPicAdapter = new AfterSalesOrderPicAdapter(mContext);
        gv_after_sale_order_pic.setAdapter(mAfterSalesOrderPicAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_after_sales_order_info.setOnNavigationBarClickListener(this);
        gv_after_sale_order_pic.setOnItemClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_after_sale_order_info;
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        previewPic(position);
    }

    private void previewPic(int position) {
        // A tap on a position with no backing URL is ignored, so the preview is never started with
        // an out-of-range index.
        if (mAfterSalesOrderPicAdapter.isArrayIndexOutOfBounds(position)) {
            return;
        }
        Intent previewIntent = new Intent(mContext, PicturePreviewActivity.class);
        // The preview gets both the tapped index and the whole URL list, so it can start on that
        // photo and page through the others.
        previewIntent.putExtra("keyPos", position);
        previewIntent.putStringArrayListExtra("keyUrl", (ArrayList<String>) mAfterSalesOrderPicAdapter.getData());
        startActivity(previewIntent);
    }

    private void getOrderInfo() {
        // An empty id returns before showLoadingDialog, so no dialog is left open without a
        // request to close it.
        if (StringUtils.isEmpty(mOrderId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }
        // This dialog is closed in onComplete, not in onSuccess or onError.
        showLoadingDialog();
        OrderApiIO.getInstance().getAfterSaleOrderInfo(mOrderId, new APIRequestCallback<AfterSaleOrderInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(AfterSaleOrderInfoJson afterSaleOrderInfoJson) {
                // One builder is reused, first for the type arrow text and then for the price
                // text. It is cleared between uses so the price text carries no characters or
                // spans from the type text.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                AfterSaleOrderInfoJson.AfterSaleOrderInfo afterSaleOrderInfo = afterSaleOrderInfoJson.getData();
                // The label depends on both state strings; see getOrderStatus for which one wins.
                ttal_after_sale_order_status.setText(getOrderStatus(afterSaleOrderInfo.getApplyState(), afterSaleOrderInfo.getAfterSalesState()));
                builder.clearSpans();
                builder.clear();
                builder.append(getString(R.string.text_type_colon));
                // The after-sale type goes through StringUtils.getNullEmptyConvert__ before it is
                // appended after the "type:" prefix.
                builder.append(StringUtils.getNullEmptyConvert__(afterSaleOrderInfo.getAfterType()));
                ttal_after_sale_order_status.setArrowText(builder);
                tv_after_sale_order_refund_time.setText(afterSaleOrderInfo.getCreateTime());
                // The refund time's GradientLinearLayout parent is shown only when applyState is
                // "1", the same state getOrderStatus labels 待处理. If the parent is some other type,
                // its visibility is left as it is.
                if (tv_after_sale_order_refund_time.getParent() != null && tv_after_sale_order_refund_time.getParent() instanceof GradientLinearLayout) {
                    ((GradientLinearLayout) tv_after_sale_order_refund_time.getParent()).setVisibility("1".equals(afterSaleOrderInfo.getApplyState()) ? View.VISIBLE : View.GONE);
                }
                GlideUtils.loadSquareImage(mContext, iv_after_sale_order_product_cover, afterSaleOrderInfo.getProductImg());
                tv_after_sale_order_product_name.setText(afterSaleOrderInfo.getProductName());
                builder.clear();
                builder.clearSpans();
                builder.append(getString(R.string.text_refund_colon));
                // Marks where the amount starts, so the bold and size spans cover only the price
                // and not the prefix. Example: a 3-character prefix followed by "99.00" gives
                // spans from 3 to 8.
                int end = builder.length();
                builder.append(StringUtils.getNullEmptyConvert__(afterSaleOrderInfo.getOrderPrice()));
                builder.setSpan(new StyleSpan(Typeface.BOLD), end, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // AbsoluteSizeSpan with an int takes pixels, so 16sp is first converted for this
                // screen's density.
                builder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 16)), end, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_after_sale_order_product_price.setText(builder);
                ttal_after_sale_order_refund_reason.setArrowText(afterSaleOrderInfo.getProblem());
                ttal_after_sale_order_product_num.setArrowText(afterSaleOrderInfo.getProductId());
                ttal_after_sale_order_customer_name.setArrowText(afterSaleOrderInfo.getUserName());
                ttal_after_sale_order_contact.setArrowText(afterSaleOrderInfo.getPhone());
                ttal_after_sale_order_company.setArrowText(afterSaleOrderInfo.getCompany());
                // getImgs is a ";"-separated URL string, so "a.jpg;b.jpg" becomes two cells.
                // String.split drops trailing empties, so "a.jpg;" gives one cell, and an empty
                // value gives an empty list.
                mAfterSalesOrderPicAdapter.addData(StringUtils.isEmpty(afterSaleOrderInfo.getImgs()) ? new ArrayList<String>() : Arrays.asList(afterSaleOrderInfo.getImgs().split(";")));
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Only the message half of the error tuple is shown; the integer code is ignored.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened before the request.
                dismissDialog();
            }
        });
    }

    /**
     * The checks run in a fixed order and the first match wins. The afterSalesState for 已完成 beats
     * applyState "1", and applyState "1" beats the other afterSalesState values. For example,
     * applyState "1" with afterSalesState "option1" gives 已完成. Each test calls equals on the
     * literal, so null states fall through safely to 其他.
     */
    private String getOrderStatus(String applyState, String afterSalesState) {
        String orderStatus;
        if ("option1".equals(afterSalesState)) {
            orderStatus = "已完成";
        } else if ("1".equals(applyState)) {
            orderStatus = "待处理";
        } else if ("4o1s6R3Oi".equals(afterSalesState)) {
            orderStatus = "未解决";
        } else if ("'Ij3zN5vcv'".equals(afterSalesState)) {
            orderStatus = "暂时无法解决";
        } else if ("e8dT21vNu".equals(afterSalesState)) {
            orderStatus = "维修未寄回";
        } else {
            orderStatus = "其他";
        }
        return orderStatus;
    }
}
