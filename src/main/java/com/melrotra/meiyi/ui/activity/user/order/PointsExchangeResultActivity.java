/*
 * Shows the delivery name, phone and address of a points exchange received under "keyObject" and
 * offers two exits: one opens MainActivity and finishes this screen, the other only finishes. When
 * no address is passed, an empty DeliverAddressInfo fills the fields instead.
 */
package com.melrotra.meiyi.ui.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.ui.activity.MainActivity;

/**
 * 兑换结果页面
 */
public class PointsExchangeResultActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {

    private NavigationBarLayout nav_points_exchange_result;
    private MTextView tv_points_exchange_result_delivery_name;
    private MTextView tv_points_exchange_result_delivery_mobile;
    private MTextView tv_points_exchange_result_delivery_address;
    private MButton btn_points_exchange_result_back_to_home;
    private MButton btn_points_exchange_result_points_exchange;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_points_exchange_result;
    }

    @Override
    protected void onInitView() {
        nav_points_exchange_result = findViewById(R.id.nav_points_exchange_result);
        tv_points_exchange_result_delivery_name = findViewById(R.id.tv_points_exchange_result_delivery_name);
        tv_points_exchange_result_delivery_mobile = findViewById(R.id.tv_points_exchange_result_delivery_mobile);
        tv_points_exchange_result_delivery_address = findViewById(R.id.tv_points_exchange_result_delivery_address);
        btn_points_exchange_result_back_to_home = findViewById(R.id.btn_points_exchange_result_back_to_home);
        btn_points_exchange_result_points_exchange = findViewById(R.id.btn_points_exchange_result_points_exchange);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Falls back to a new, empty info so the setText calls below never run on a null object.
        DeliverAddressInfo addressInfo = (DeliverAddressInfo) getSerializableExtra("keyObject");
        if (addressInfo == null) {
            addressInfo = new DeliverAddressInfo();
        }
        tv_points_exchange_result_delivery_name.setText(addressInfo.getName());
        tv_points_exchange_result_delivery_mobile.setText(addressInfo.getPhone());
        // Province, city, area, detail address and house number are joined in that order with no
        // separator, each first passed through StringUtils.getNoNullString.
        StringBuilder addressString = new StringBuilder();
        addressString.append(StringUtils.getNoNullString(addressInfo.getProvince()))
                .append(StringUtils.getNoNullString(addressInfo.getCity()))
                .append(StringUtils.getNoNullString(addressInfo.getArea()))
                .append(StringUtils.getNoNullString(addressInfo.getDetailAddress()))
                .append(StringUtils.getNoNullString(addressInfo.getHouseNumber()));
        tv_points_exchange_result_delivery_address.setText(addressString);
    }

    @Override
    protected void onInitListener() {
        nav_points_exchange_result.setOnNavigationBarClickListener(this);
        // Both buttons use this activity as their click listener; widgetClick switches on their
        // ids.
        btn_points_exchange_result_back_to_home.setOnClickListener(this);
        btn_points_exchange_result_points_exchange.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_points_exchange_result_back_to_home:
                // Opens the main screen, then finishes this one so back does not return to the
                // result.
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
                break;
            case R.id.btn_points_exchange_result_points_exchange:
                // Only closes this screen, returning to whichever screen opened it.
                finish();
                break;
            default:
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
}
