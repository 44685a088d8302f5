/*
 * Shows shipment tracking for one parcel, given a tracking code, carrier name, shipper code and
 * customer name through intent extras keyed by the public constants. onInitData reads the extras,
 * puts the carrier name and tracking code on screen, then calls getLogisticInfo. When both codes
 * are present, getLogisticInfo queries OrderApiIO and hands the returned traces to the progress
 * layout. When either code is empty, it shows a notice dialog instead. The copy link puts the
 * tracking code on the clipboard, and onSure closes the page.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ClipboardUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.order.OrderLogisticJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.widget.layout.LogisticsProgressLayout;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 文件描述:订单物流页
 */
public class OrderLogisticActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnSureCancelListener {

    /**
     * Extra keys shared with callers such as OrderInvoiceActivity. A mismatched key leaves its
     * field without a value; for either of the two codes, that leads to the notice dialog instead
     * of a query.
     */
    public static final String KEY_LOGISTIC_CODE = "logisticCode";
    public static final String KEY_LOGISTIC_NAME = "logisticName";
    public static final String KEY_SHIPPER_CODE = "shipperCode";
    public static final String KEY_CUSTOMER_NAME = "customerName"; // 手机号后四位

    private NavigationBarLayout nav_order_logistic;
    private MTextView tv_order_logistic_copy;
    private MTextView tv_order_logistic_express_name;
    private MTextView tv_order_logistic_express_num;
    private LogisticsProgressLayout ll_order_logistic_progress;

    /**
     * The tracking number: it is displayed, copied and sent in the query.
     */
    private String mLogisticCode;
    private String mLogisticName;
    private String mShipperCode;
    private String mCustomerName;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_order_logistic;
    }

    @Override
    protected void onInitView() {
        nav_order_logistic = findViewById(R.id.nav_order_logistic);
        tv_order_logistic_copy = findViewById(R.id.tv_order_logistic_copy);
        tv_order_logistic_express_name = findViewById(R.id.tv_order_logistic_express_name);
        tv_order_logistic_express_num = findViewById(R.id.tv_order_logistic_express_num);
        ll_order_logistic_progress = findViewById(R.id.ll_order_logistic_progress);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mLogisticCode = getStringExtra(KEY_LOGISTIC_CODE);
        mLogisticName = getStringExtra(KEY_LOGISTIC_NAME);
        mShipperCode = getStringExtra(KEY_SHIPPER_CODE);
        mCustomerName = getStringExtra(KEY_CUSTOMER_NAME);

        tv_order_logistic_express_name.setText(mLogisticName);
        tv_order_logistic_express_num.setText(mLogisticCode);

        getLogisticInfo();
    }

    @Override
    protected void onInitListener() {
        nav_order_logistic.setOnNavigationBarClickListener(this);
        tv_order_logistic_copy.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.tv_order_logistic_copy) {
            // With no tracking code, nothing is copied and no toast appears.
            if (StringUtils.isEmpty(mLogisticCode)) {
                return;
            }
            ClipboardUtils.copyTextToClipboard(mContext, mLogisticCode);
            ToastUtils.showShort(R.string.text_copy_success);
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    private void getLogisticInfo() {
        // Both codes are required for the query. The customer name is not checked and is passed on
        // as is.
        if (StringUtils.isEmpty(mLogisticCode) || StringUtils.isEmpty(mShipperCode)) {
            // The dialog has no cancel button, leaving only the confirm path.
            MaterialDialog.newInstance(new DialogParams().setShowCancel(false)
                    .setContent(getString(R.string.text_no_logistic)))
                    .show(getSupportFragmentManager(), "tips_dialog");
            return;
        }

        showLoadingDialog();

        OrderApiIO.getInstance().getOrderLogisticList(mLogisticCode, mShipperCode, mCustomerName, new APIRequestCallback<OrderLogisticJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(OrderLogisticJson json) {
                // The traces list from the response goes straight to the progress layout's
                // addStepView.
                ll_order_logistic_progress.addStepView(json.getData().getTracesList());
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

    @Override
    public void onSure(int which, String dialogTag) {
        finish();
    }

    @Override
    public void onCancel(int which, String dialogTag) {

    }
}
