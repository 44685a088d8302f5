/*
 * Shows the user's points balance, redeems a points-card code and lists points bills in three
 * swipeable tabs. onInitData builds the tabs with their PointsBillFragment pages and requests the
 * balance. A code can be typed or filled in from a QR scan. doExchangePoints sends it and opens a
 * tips dialog for success and for two known error codes. The dialog answers through onSure, where
 * only the success type refreshes the balance and posts an event for the bill lists to reload.
 */
package com.melrotra.meiyi.ui.activity.user.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.adapter.viewpager.TabFragmentAdapter;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureListener;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.qrcode.CaptureActivity;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.dialog.MaterialTipsDialog;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.event.RefreshPointsBillEvent;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.io.api.PointsApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseTrackActivity;
import com.melrotra.meiyi.ui.fragment.user.points.PointsBillFragment;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyPointsActivity extends BaseTrackActivity implements OnNavigationBarClickListener, OnSwitchTabClickListener,
        ViewPager.OnPageChangeListener, OnSureListener {

    private NavigationBarLayout nav_my_points;
    private MTextView tv_my_point_balance;
    private MTextView tv_my_point_exchange;
    private MImageView iv_my_point_scan;
    private MEditText et_my_point_exchange_code;
    private SwitchTabIndicatorLayout tab_my_points;
    private ViewPager vp_my_points;

    private TabFragmentAdapter mTabFragmentAdapter;
    private List<BaseLazyFragment> mFragments;
    /**
     * Request code for the scanner; onActivityResult also requires the result code to be 1.
     */
    private final int REQ_SCAN_QR_CODE = 1;
    /**
     * Dialog types passed into DialogParams and compared in onSure; only the success value
     * triggers a refresh.
     */
    private final int TYPE_EXCHANGE_SUCCESS = 1;
    private final int TYPE_EXCHANGE_FAIL = 2;
    private final int TYPE_EXCHANGE_ALREADY_EXCHANGE = 3;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_my_points;
    }

    @Override
    protected String getTrackKey() {
        return "pointExchange";
    }


    @Override
    protected void onInitView() {
        nav_my_points = findViewById(R.id.nav_my_points);
        tv_my_point_balance = findViewById(R.id.tv_my_point_balance);
        tv_my_point_exchange = findViewById(R.id.tv_my_point_exchange);
        iv_my_point_scan = findViewById(R.id.iv_my_point_scan);
        et_my_point_exchange_code = findViewById(R.id.et_my_point_exchange_code);
        tab_my_points = findViewById(R.id.tab_my_points);
        vp_my_points = findViewById(R.id.vp_my_points);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initTabAndAdapter();
        getUserInfo();
    }

    private void initTabAndAdapter() {
        // The three labels line up by index with tabIds and the fragments built from them, so tab
        // position n and pager page n show the same list.
        tab_my_points.addTabMenus(new String[]{getString(R.string.text_bill_detail), getString(R.string.text_income), getString(R.string.text_expense)});
        String[] tabIds = new String[]{"0", "1", "2"}; // 0为全部收支 1为收入 2为支出
        // Initial capacity is taken from the tab list that was just filled.
        mFragments = new ArrayList<>(CommonUtils.getListSize(tab_my_points.getTabList()));

        for (int i = 0; i < tabIds.length; i++) {
            String id = tabIds[i];
            mFragments.add(PointsBillFragment.newInstance(id));
        }
        mTabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, tabIds);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not recreate fragments.
        vp_my_points.setOffscreenPageLimit(2);
        vp_my_points.setAdapter(mTabFragmentAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_my_points.setOnNavigationBarClickListener(this);
        iv_my_point_scan.setOnClickListener(this);
        tv_my_point_exchange.setOnClickListener(this);
        tab_my_points.addSwitchTabClickListener(this);
        vp_my_points.addOnPageChangeListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_point_scan:
                startActivityForResult(new Intent(mContext, CaptureActivity.class), REQ_SCAN_QR_CODE);
                break;
            case R.id.tv_my_point_exchange:
                doExchangePoints();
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
    public void onSwitchTabClick(View lastTabView, View currentTabView, int position) {
        // A tab click moves the pager. When the page changes, onPageSelected sets the indicator to
        // the same index, keeping both in step.
        vp_my_points.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update the indicator so it matches the visible page.
        tab_my_points.setChooseIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code must also equal 1 and the intent must be present before the scanned text
        // is read.
        if (resultCode == REQ_SCAN_QR_CODE && requestCode == REQ_SCAN_QR_CODE && data != null) {
            // 只接受数字兑换码
            if (StringUtils.isNumber(data.getStringExtra("keyCode"))) {
                // Only reached for numeric text; any other scan result is ignored and the field
                // keeps its previous content.
                et_my_point_exchange_code.setText(data.getStringExtra("keyCode"));
            }
        }
    }

    @Override
    public void onSure(int which, String content) {
        // Only confirming the success dialog refreshes anything; confirmations of the fail and
        // already-exchanged dialogs do nothing here.
        if (which == TYPE_EXCHANGE_SUCCESS) {
            // 兑换积分后应该刷新一下余额
            getUserInfo();
            // 通知积分详情列表刷新
            EventBus.getDefault().post(new RefreshPointsBillEvent());
        }
    }

    private void showExchangeDialog(int which, int iconResId, String content) {
        // which becomes the dialog type, so onSure can tell which result is being confirmed. Every
        // exchange dialog uses the fixed tag tips_dialog.
        MaterialTipsDialog.newInstance(new DialogParams().setType(which).setIconResId(iconResId).setContent(content)).show(getSupportFragmentManager(), "tips_dialog");
    }

    private void doExchangePoints() {
        // Empty input is rejected before any request or loading dialog.
        if (StringUtils.isEmpty(StringUtils.getEditTextString(et_my_point_exchange_code.getText()))) {
            ToastUtils.showShort(R.string.text_please_input_exchange_code);
            return;
        }
        showLoadingDialog();
        PointsApiIO.getInstance().doPointCardExchange(StringUtils.getEditTextString(et_my_point_exchange_code.getText()),
                new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson json) {
                        // The success message fills the format string with the returned data
                        // passed through getNoNullString.
                        showExchangeDialog(TYPE_EXCHANGE_SUCCESS, R.mipmap.icon_exchange_success,
                                String.format(getString(R.string.text_format_success_exchange_value), StringUtils.getNoNullString(json.getData())));
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        // Error code 3 opens the fail dialog and 4 the already-exchanged dialog,
                        // both showing the returned message; any other code is shown as a toast.
                        if (error._1 == 3) {
                            showExchangeDialog(TYPE_EXCHANGE_FAIL, R.mipmap.icon_exchange_fail, error._2);
                        } else if (error._1 == 4) {
                            showExchangeDialog(TYPE_EXCHANGE_ALREADY_EXCHANGE, R.mipmap.icon_already_exchange, error._2);
                        } else {
                            ToastUtils.showShort(error._2);
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * Called both at start-up and after a successful exchange, without a loading dialog.
     */
    private void getUserInfo() {
        UserApiIO.getInstance().getUserInfo(new APIRequestCallback<UserInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UserInfoJson json) {
                // The balance text is the total integral passed through getNullEmptyConvertZero.
                tv_my_point_balance.setText(StringUtils.getNullEmptyConvertZero(json.getData().getTotalIntegral()));
            }

            // Failures are ignored, so the balance keeps its last shown text.
            @Override
            public void onError(Tuple2<Integer, String> error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
