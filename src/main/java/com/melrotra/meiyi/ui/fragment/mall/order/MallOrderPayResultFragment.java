/*
 * Shows the outcome of a mall order payment from a boolean argument by setting a success or
 * failure icon, status text and tips. The button that opens the order is shown only on success.
 * Each button starts another activity and then calls finish.
 */
package com.melrotra.meiyi.ui.fragment.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;

public class MallOrderPayResultFragment extends BaseFragment {

    private MImageView iv_mall_order_pay_result_icon;
    private MTextView tv_mall_order_pay_result_status, tv_mall_order_pay_result_tips;
    private MButton btn_mall_order_pay_result_check, btn_mall_order_pay_result_to_home;

    /**
     * isSuccess picks the success or failure look; orderId is read only when the check-order
     * button is tapped.
     */
    public static MallOrderPayResultFragment newInstance(boolean isSuccess, String orderId) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("keyBoolean", isSuccess);
        mBundle.putString("keyOrderId", orderId);

        MallOrderPayResultFragment mFragment = new MallOrderPayResultFragment();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_mall_order_pay_result;
    }

    @Override
    protected void onInitView(View mView) {
        iv_mall_order_pay_result_icon = findViewById(R.id.iv_mall_order_pay_result_icon);
        tv_mall_order_pay_result_status = findViewById(R.id.tv_mall_order_pay_result_status);
        tv_mall_order_pay_result_tips = findViewById(R.id.tv_mall_order_pay_result_tips);
        btn_mall_order_pay_result_check = findViewById(R.id.btn_mall_order_pay_result_check);
        btn_mall_order_pay_result_to_home = findViewById(R.id.btn_mall_order_pay_result_to_home);
    }

    @Override
    protected void onInitData() {
        boolean isSuccess = getBooleanArguments("keyBoolean");
        if (isSuccess) {
            iv_mall_order_pay_result_icon.setImageResource(R.mipmap.icon_pay_success);
            tv_mall_order_pay_result_status.setText(R.string.text_pay_success);
            tv_mall_order_pay_result_tips.setText(R.string.text_pay_success_tips);
            btn_mall_order_pay_result_check.setVisibility(View.VISIBLE);
        } else {
            iv_mall_order_pay_result_icon.setImageResource(R.mipmap.icon_pay_fail);
            tv_mall_order_pay_result_status.setText(R.string.text_pay_fail);
            tv_mall_order_pay_result_tips.setText(R.string.text_pay_fail_tips);
            // With the button gone, the order-detail path can be reached from this screen only
            // after a successful payment.
            btn_mall_order_pay_result_check.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitListener() {
        // Both buttons use this fragment as their listener, and widgetClick below picks the action
        // by the clicked view's id.
        btn_mall_order_pay_result_check.setOnClickListener(this);
        btn_mall_order_pay_result_to_home.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mall_order_pay_result_check:
                // Opens the detail of the order id given to newInstance, then calls finish so that
                // going back does not return to this result screen.
                startActivity(new Intent(mContext, MallOrderInfoActivity.class)
                        .putExtra("keyOrderId", getStringArguments("keyOrderId")));
                finish();
                break;
            case R.id.btn_mall_order_pay_result_to_home:
                // The home button also calls finish after starting the main screen, so this result
                // screen is left in either case.
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
                break;
        }
    }
}
