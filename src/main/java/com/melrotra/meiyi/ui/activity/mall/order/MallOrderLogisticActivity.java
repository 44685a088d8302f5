/*
 * Loads an order's shipping details by the order id from the intent and shows the carrier code,
 * the tracking number and the tracking steps. A copy button puts the displayed tracking number on
 * the clipboard. The single request runs once when the screen opens, behind a loading dialog.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ClipboardUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.order.MallOrderLogisticJson;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.ui.widget.layout.LogisticsProgressLayout;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 物流详情
 */
public class MallOrderLogisticActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {

    private NavigationBarLayout nav_order_logistic;
    private MTextView tv_mall_order_logistic_copy,tv_mall_order_logistic_express_name,tv_mall_order_logistic_express_num;

    private LogisticsProgressLayout ll_mall_order_logistic_progress;

    private String mOrderId;//订单ID

    @Override
    public int getTranBarResID() {
        return R.layout.activity_mall_order_logistic;
    }

    @Override
    protected void onInitView() {
        nav_order_logistic = findViewById(R.id.nav_order_logistic);
        tv_mall_order_logistic_copy = findViewById(R.id.tv_mall_order_logistic_copy);
        tv_mall_order_logistic_express_name = findViewById(R.id.tv_mall_order_logistic_express_name);
        tv_mall_order_logistic_express_num = findViewById(R.id.tv_mall_order_logistic_express_num);
        ll_mall_order_logistic_progress = findViewById(R.id.ll_mall_order_logistic_progress);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mOrderId = getStringExtra("keyOrderId");
        getLogisticInfo();
    }

    @Override
    protected void onInitListener() {
        nav_order_logistic.setOnNavigationBarClickListener(this);

        // The activity is the click listener; widgetClick handles this view by its id.
        tv_mall_order_logistic_copy.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mall_order_logistic_copy://复制物流编号
                // With no tracking number shown yet, for example before the request finishes,
                // nothing is copied and no toast appears.
                if(StringUtils.isEmpty(tv_mall_order_logistic_express_num.getText())) return;
                ClipboardUtils.copyTextToClipboard(mContext,tv_mall_order_logistic_express_num.getText());
                ToastUtils.showShort(R.string.text_copy_success);
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    /**
     * 获取订单物流信息
     */
    private void getLogisticInfo() {
        // Without an order id a toast is shown and no request is made, so the fields stay empty.
        if(ToastUtils.showEmptyShortToast(mOrderId,R.string.text_exception_order_id)) return;

        showLoadingDialog();
        MallOrderApiIO.getInstance().getMallOrderLogistic(mOrderId,new APIRequestCallback<MallOrderLogisticJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallOrderLogisticJson json) {
                // The shipper code string is shown as is in the carrier name field.
                tv_mall_order_logistic_express_name.setText(json.getData().getShipperCode());
                tv_mall_order_logistic_express_num.setText(json.getData().getLogisticCode());

                // The tracking steps are passed whole to the progress layout, which builds their
                // views.
                ll_mall_order_logistic_progress.addStepView(json.getData().getTracesList());
            }

            @Override
            public void onError(Tuple2<Integer, String> exception) {
                ToastUtils.showShort(exception._2);
            }

            @Override
            public void onComplete() {
                // Runs after both success and error, so the loading dialog always closes.
                dismissDialog();
            }
        });
    }

}
