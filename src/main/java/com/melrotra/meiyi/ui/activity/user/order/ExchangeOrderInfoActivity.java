/*
 * Loads one points-exchange order by the id passed in the "keyOrderId" extra and fills the detail
 * screen with it. onInitView binds the widgets, and onInitData reads the id and starts
 * getOrderInfo. getOrderInfo asks OrderApiIO for the order and writes every field inside the
 * success callback. The loading dialog opened before the request is closed in onComplete, and a
 * failure only shows the server's message in a toast. The views must be bound before the callback
 * fires, since onSuccess writes to them directly.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.order.ExchangeOrderInfoJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.widget.layout.PointsOrderProcessLayout;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 文件描述:积分订单详情页
 */
public class ExchangeOrderInfoActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {

    private NavigationBarLayout nav_exchange_order_info;
    private PointsOrderProcessLayout ll_points_order_info_process;
    private RatioRoundImageView iv_exchange_order_info_product_cover;
    private MTextView tv_exchange_order_info_product_name;
    private MTextView tv_exchange_order_info_product_points;
    private BorderTextView tv_exchange_order_info_product_price;
    private MTextView tv_exchange_order_delivery_name;
    private MTextView tv_exchange_order_delivery_mobile;
    private MTextView tv_exchange_order_delivery_address;
    private TextTextArrowLayout ttal_exchange_order_total_money;
    private TextTextArrowLayout ttal_exchange_order_total_points;
    private TextTextArrowLayout ttal_exchange_order_pay_points;
    private TextTextArrowLayout ttal_exchange_order_num;
    private TextTextArrowLayout ttal_exchange_order_time;

    /**
     * The order id from the launching intent. A null or empty value stops getOrderInfo before any
     * request is made.
     */
    private String mOrderId;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_exchange_order_info;
    }

    @Override
    protected void onInitView() {
        nav_exchange_order_info = findViewById(R.id.nav_exchange_order_info);

        ll_points_order_info_process = findViewById(R.id.ll_points_order_info_process);
        iv_exchange_order_info_product_cover = findViewById(R.id.iv_exchange_order_info_product_cover);
        tv_exchange_order_info_product_name = findViewById(R.id.tv_exchange_order_info_product_name);
        tv_exchange_order_info_product_points = findViewById(R.id.tv_exchange_order_info_product_points);
        tv_exchange_order_info_product_price = findViewById(R.id.tv_exchange_order_info_product_price);
        tv_exchange_order_delivery_name = findViewById(R.id.tv_exchange_order_delivery_name);
        tv_exchange_order_delivery_mobile = findViewById(R.id.tv_exchange_order_delivery_mobile);
        tv_exchange_order_delivery_address = findViewById(R.id.tv_exchange_order_delivery_address);
        ttal_exchange_order_total_money = findViewById(R.id.ttal_exchange_order_total_money);
        ttal_exchange_order_total_points = findViewById(R.id.ttal_exchange_order_total_points);
        ttal_exchange_order_pay_points = findViewById(R.id.ttal_exchange_order_pay_points);
        ttal_exchange_order_num = findViewById(R.id.ttal_exchange_order_num);
        ttal_exchange_order_time = findViewById(R.id.ttal_exchange_order_time);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mOrderId = getStringExtra("keyOrderId");

        getOrderInfo();
    }

    @Override
    protected void onInitListener() {
        nav_exchange_order_info.setOnNavigationBarClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    private void getOrderInfo() {
        // Without an id, no request is made and no loading dialog is opened, so the screen keeps
        // its layout defaults.
        if (StringUtils.isEmpty(mOrderId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }

        // Paired with dismissDialog in onComplete, which closes it after either outcome.
        showLoadingDialog();

        OrderApiIO.getInstance().getExchangeOrderInfo(mOrderId, new APIRequestCallback<ExchangeOrderInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ExchangeOrderInfoJson json) {
                ExchangeOrderInfoJson.ExchangeOrderInfoData data = json.getData();
                // One builder is reused for the four composed amounts. Each use begins with clear
                // and clearSpans so that earlier text does not carry into the next field.
                SpannableStringBuilder priceSSB = new SpannableStringBuilder();

                // Maps the status string to a process step: "3" gives 3, "2" gives 2, "1" gives 1,
                // and anything else, including "0" or null, gives 0. For example, status "5" gives
                // step 0. Putting the literal first in each equals call avoids a
                // NullPointerException when the status is null.
                ll_points_order_info_process.setOrderStep("3".equals(data.getStatus()) ? 3 : "2".equals(data.getStatus()) ? 2 : "1".equals(data.getStatus()) ? 1 : 0);

                GlideUtils.loadSquareImage(mContext, iv_exchange_order_info_product_cover, data.getMainPicture());
                tv_exchange_order_info_product_name.setText(data.getIntegralProName());
                priceSSB.clear();
                priceSSB.clearSpans();
                // Product price and total money both show the currency mark followed by the price.
                // For example, a price of "12.5" becomes the mark then "12.5".
                priceSSB.append(getString(R.string.text_cny_mark));
                priceSSB.append(StringUtils.getNullEmptyConvert__(data.getPrice()));
                tv_exchange_order_info_product_price.setText(priceSSB);
                tv_exchange_order_info_product_points.setText(data.getProIntegral());
                priceSSB.clear();
                priceSSB.clearSpans();
                priceSSB.append(getString(R.string.text_cny_mark));
                priceSSB.append(StringUtils.getNullEmptyConvert__(data.getPrice()));
                ttal_exchange_order_total_money.setArrowText(priceSSB);
                priceSSB.clear();
                priceSSB.clearSpans();
                // Total points are shown as a deduction: a ProIntegral of "200" yields "-200". The
                // paid points below show the same value unsigned, as "200".
                priceSSB.append("-");
                priceSSB.append(StringUtils.getNullEmptyConvert__(data.getProIntegral()));
                ttal_exchange_order_total_points.setArrowText(priceSSB);
                priceSSB.clear();
                priceSSB.clearSpans();
                priceSSB.append(StringUtils.getNullEmptyConvert__(data.getProIntegral()));
                ttal_exchange_order_pay_points.setArrowText(priceSSB);
                tv_exchange_order_delivery_name.setText(data.getName());
                // The phone goes through StringUtils.encrptPhone before display, while the name
                // and address are set as received.
                tv_exchange_order_delivery_mobile.setText(StringUtils.encrptPhone(data.getPhone()));
                tv_exchange_order_delivery_address.setText(data.getAddress());
                ttal_exchange_order_num.setArrowText(data.getNumber());
                ttal_exchange_order_time.setArrowText(data.getCreateTime());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Only the String half of the error tuple is shown; the Integer half is not used
                // here.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

}
