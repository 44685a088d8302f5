/*
 * Shows a preview of an order paid with points and submits it. The product id arrives as the
 * "keyProductId" extra, and onInitData uses it to request preview data. That data fills the
 * product views, the money and points rows, and a DeliverAddressInfo built from the preview's
 * address fields. mAddressInfo is the shared state: the preview callback seeds it, a pick from
 * DeliveryAddressActivity replaces it, setAddressInfo renders it, and doSubmitOrder sends its id
 * along with the product id. A successful submit posts a user-info refresh event, opens the result
 * screen and closes this one.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.entity.user.order.PointsOrderPreviewJson;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;
import com.melrotra.meiyi.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PointsOrderPreviewActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {

    private NavigationBarLayout nav_points_order_preview;
    private RatioRoundImageView iv_points_order_preview_product_cover;
    private MTextView tv_points_order_preview_product_name;
    private MTextView tv_points_order_preview_product_points;
    private BorderTextView tv_points_order_preview_product_price;
    private MTextView tv_points_order_preview_delivery_name;
    private MTextView tv_points_order_preview_delivery_mobile;
    private TextTextArrowLayout ttal_points_order_preview_total_money;
    private TextTextArrowLayout ttal_points_order_preview_total_points;
    private TextTextArrowLayout ttal_points_order_preview_pay_points;
    private MTextView tv_points_order_preview_delivery_address;
    private MTextView tv_points_order_preview_choose_address;
    private MButton btn_points_order_preview;

    /**
     * Product being redeemed, read once from the launching intent; an empty value blocks both the
     * preview request and submission.
     */
    private String mProductId;
    /**
     * Delivery address used for submission. It starts null and is replaced whole by the preview
     * response or by the address picker. It is non-null once setAddressInfo has run.
     */
    private DeliverAddressInfo mAddressInfo;
    /**
     * Request code for the address picker; onActivityResult also requires the result code to equal
     * this same value 1.
     */
    private final int REQ_CHOOSE_ADDRESS = 1;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_points_order_preview;
    }

    @Override
    protected void onInitView() {
        nav_points_order_preview = findViewById(R.id.nav_points_order_preview);
        iv_points_order_preview_product_cover = findViewById(R.id.iv_points_order_preview_product_cover);
        tv_points_order_preview_product_name = findViewById(R.id.tv_points_order_preview_product_name);
        tv_points_order_preview_product_points = findViewById(R.id.tv_points_order_preview_product_points);
        tv_points_order_preview_product_price = findViewById(R.id.tv_points_order_preview_product_price);
        tv_points_order_preview_delivery_name = findViewById(R.id.tv_points_order_preview_delivery_name);
        tv_points_order_preview_delivery_mobile = findViewById(R.id.tv_points_order_preview_delivery_mobile);
        ttal_points_order_preview_total_money = findViewById(R.id.ttal_points_order_preview_total_money);
        ttal_points_order_preview_total_points = findViewById(R.id.ttal_points_order_preview_total_points);
        ttal_points_order_preview_pay_points = findViewById(R.id.ttal_points_order_preview_pay_points);
        tv_points_order_preview_delivery_address = findViewById(R.id.tv_points_order_preview_delivery_address);
        tv_points_order_preview_choose_address = findViewById(R.id.tv_points_order_preview_choose_address);
        btn_points_order_preview = findViewById(R.id.btn_points_order_preview);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Must be set before getPreviewOrderInfo, which only shows a toast and returns when the id
        // is empty.
        mProductId = getStringExtra("keyProductId");
        getPreviewOrderInfo();
    }

    @Override
    protected void onInitListener() {
        nav_points_order_preview.setOnNavigationBarClickListener(this);
        tv_points_order_preview_choose_address.setOnClickListener(this);
        btn_points_order_preview.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_points_order_preview_choose_address:
                // keyChoose set to true opens the address list for picking; the chosen address
                // comes back through onActivityResult.
                startActivityForResult(new Intent(mContext, DeliveryAddressActivity.class).putExtra("keyChoose", true), REQ_CHOOSE_ADDRESS);
                break;
            case R.id.btn_points_order_preview:
                doSubmitOrder();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, so any other result code, or a missing intent, leaves the current
        // address untouched.
        if (resultCode == REQ_CHOOSE_ADDRESS && requestCode == REQ_CHOOSE_ADDRESS) {
            if (data != null) {
                // The picked address replaces the preview one entirely, including its id, which is
                // the value submission sends.
                mAddressInfo = (DeliverAddressInfo) data.getSerializableExtra("keyObject");
                setAddressInfo();
            }
        }
    }

    private void doSubmitOrder() {
        // A missing product id is reported before a missing address, and either check stops before
        // the loading dialog is shown.
        if (StringUtils.isEmpty(mProductId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }
        // An address object with an empty id counts as no address; setAddressInfo can create such
        // an empty object.
        if (mAddressInfo == null || StringUtils.isEmpty(mAddressInfo.getId())) {
            ToastUtils.showShort(R.string.text_please_choose_delivery_address);
            return;
        }
        showLoadingDialog();
        OrderApiIO.getInstance().doSubmitPointOrder(mProductId, mAddressInfo.getId(), new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson json) {
                // Points were spent, so listeners holding user info are told to refresh before
                // this screen closes.
                EventBus.getDefault().post(new RefreshUserInfoEvent());
                // The submitted address is passed to the result screen under keyObject.
                startActivity(new Intent(mContext, PointsExchangeResultActivity.class).putExtra("keyObject", mAddressInfo));
                finish();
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

    /**
     * 获取积分订单预览信息
     */
    private void getPreviewOrderInfo() {
        if (StringUtils.isEmpty(mProductId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }
        showLoadingDialog();
        OrderApiIO.getInstance().getPointsOrderPreviewInfo(mProductId, new APIRequestCallback<PointsOrderPreviewJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PointsOrderPreviewJson json) {
                // The product fields go straight into the views; price and points also feed the
                // summary rows below.
                PointsOrderPreviewJson.PointsOrderPreviewInfo info = json.getData();
                GlideUtils.loadSquareImage(mContext, iv_points_order_preview_product_cover, info.getMainPicture());
                tv_points_order_preview_product_name.setText(info.getProductName());
                tv_points_order_preview_product_price.setText(info.getPrice());
                tv_points_order_preview_product_points.setText(info.getProIntegral());
                // The total-money row shows the currency mark string followed by the price run
                // through getNullEmptyConvert__. For example, price 99 gives the mark followed by
                // 99.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(getString(R.string.text_cny_mark));
                ssb.append(StringUtils.getNullEmptyConvert__(info.getPrice()));
                ttal_points_order_preview_total_money.setArrowText(ssb);
                // The same builder is emptied of text and spans and then reused. Points 500 give
                // the text -500 for the total-points row, while the pay-points row gets the raw
                // 500.
                ssb.clear();
                ssb.clearSpans();
                ssb.append("-");
                ssb.append(StringUtils.getNullEmptyConvert__(info.getProIntegral()));
                ttal_points_order_preview_total_points.setArrowText(ssb);
                ttal_points_order_preview_pay_points.setArrowText(info.getProIntegral());
                // The default address comes from the preview and sets only id, name, detail
                // address and phone. Province, city, area and house number show whatever a fresh
                // DeliverAddressInfo returns for them.
                mAddressInfo = new DeliverAddressInfo();
                mAddressInfo.setId(info.getAddressId());
                mAddressInfo.setName(info.getName());
                mAddressInfo.setDetailAddress(info.getAddress());
                mAddressInfo.setPhone(info.getPhone());
                setAddressInfo();
                // Submission is enabled here only after preview data has been applied; a failed
                // preview never reaches this line.
                btn_points_order_preview.setEnabled(true);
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

    private void setAddressInfo() {
        // Keeps the object non-null so the getters below can be called; an empty address has no id
        // and is still rejected on submit.
        if (mAddressInfo == null) {
            mAddressInfo = new DeliverAddressInfo();
        }
        // 地址为空显示提示选择地址
        tv_points_order_preview_choose_address.setText(StringUtils.isEmpty(mAddressInfo.getId()) ? getString(R.string.text_choose_address) : "");
        tv_points_order_preview_delivery_name.setText(mAddressInfo.getName());
        tv_points_order_preview_delivery_mobile.setText(mAddressInfo.getPhone());
        // Each part goes through getNoNullString before joining.
        String province = StringUtils.getNoNullString(mAddressInfo.getProvince());
        String city = StringUtils.getNoNullString(mAddressInfo.getCity());
        String area = StringUtils.getNoNullString(mAddressInfo.getArea());
        String address = StringUtils.getNoNullString(mAddressInfo.getDetailAddress());
        String houseNumber = StringUtils.getNoNullString(mAddressInfo.getHouseNumber());
        // Parts are joined with no separator, in the order province, city, area, detail address,
        // house number; parts A, B, C, D, E give ABCDE.
        StringBuilder sb = new StringBuilder();
        sb.append(province);
        sb.append(city);
        sb.append(area);
        sb.append(address);
        sb.append(houseNumber);
        tv_points_order_preview_delivery_address.setText(sb);
    }
}
