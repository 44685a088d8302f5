/*
 * Hosts one of three fragments in the fl_replace_fragment container. The int extra keyType selects
 * a pay-result page, a company-name editor or a nickname editor, and the navigation title is set
 * to match. Any other type leaves the container empty with a white background and the default
 * title. The nav bar's back button finishes the activity.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.fragment.mall.order.MallOrderPayResultFragment;
import com.melrotra.meiyi.ui.fragment.user.data.ModifyCompanyFragment;
import com.melrotra.meiyi.ui.fragment.user.data.ModifyNameFragment;

public class ReplaceFragmentActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {
    /**
     * Callers put one of these values in the keyType extra, and onInitData switches on it.
     */
    public static final int TYPE_MODIFY_NICKNAME = 1;//修改昵称
    public static final int TYPE_MODIFY_COMPANY = 2;//设置公司名字
    public static final int TYPE_MALL_ORDER_PAY_RESULT = 3;//支付结果

    private NavigationBarLayout nav_replace_fragment_name;

    @Override
    protected void onInitView() {
        nav_replace_fragment_name = findViewById(R.id.nav_replace_fragment_name);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Depends on nav_replace_fragment_name already being looked up in onInitView, because
        // every case except the default calls it.
        int type = getIntExtra("keyType");
        switch (type) {
            case TYPE_MALL_ORDER_PAY_RESULT:
                // keyBoolean decides both the title (true gives pay success, false gives pay
                // failure) and what the result fragment is told.
                nav_replace_fragment_name.setNavBarTitle(getBooleanExtra("keyBoolean") ? R
                        .string.text_pay_success : R.string.text_pay_fail);
                replaceFragment(MallOrderPayResultFragment.newInstance(getBooleanExtra("keyBoolean"),
                        getStringExtra("keyOrderId")),
                        R.id.fl_replace_fragment);
                break;
            case TYPE_MODIFY_COMPANY:
                nav_replace_fragment_name.setNavBarTitle(R.string.text_company_name);
                // Both editor cases pass the current value from keyName so the fragment can show
                // it for editing.
                replaceFragment(ModifyCompanyFragment.newInstance(getStringExtra("keyName")),
                        R.id.fl_replace_fragment);
                break;
            case TYPE_MODIFY_NICKNAME:
                nav_replace_fragment_name.setNavBarTitle(R.string.text_nickname);
                replaceFragment(ModifyNameFragment.newInstance(getStringExtra("keyName")),
                        R.id.fl_replace_fragment);
                break;
            default:
                // With no fragment to host, the container is only painted white.
                findViewById(R.id.fl_replace_fragment).setBackgroundColor(Color.WHITE);
                break;
        }

    }

    @Override
    protected void onInitListener() {
        nav_replace_fragment_name.setOnNavigationBarClickListener(this);
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_replace_fragment;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }
}
