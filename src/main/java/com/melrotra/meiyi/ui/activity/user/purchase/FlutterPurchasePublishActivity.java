/*
 * An empty screen that only inflates activity_flutter_purchase_publish; all of its setup and click
 * hooks are left empty.
 */
package com.melrotra.meiyi.ui.activity.user.purchase;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrotra.meiyi.R;

/**
 * Flutter 采购发布
 */
public class FlutterPurchasePublishActivity extends BaseTranBarActivity {

    /**
     * The layout resource inflated for this screen.
     */
    @Override
    public int getTranBarResID() {
        return R.layout.activity_flutter_purchase_publish;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitListener() {

    }

    @Override
    protected void widgetClick(View view) {

    }
}
