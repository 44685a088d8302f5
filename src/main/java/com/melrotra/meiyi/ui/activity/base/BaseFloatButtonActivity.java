/*
 * Overlays a floating customer-service button in the bottom-right corner of every subclass screen
 * once the base activity reports a successful init. Tapping it asks the shared customer-service
 * helper to start contact, with this activity as the context. A subclass can turn the button off
 * by overriding isShowFloatButton.
 */
package com.melrotra.meiyi.ui.activity.base;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.utils.KfStartHelperUtils;

public abstract class BaseFloatButtonActivity extends BaseTranBarActivity {
    @Override
    protected void onInitSuccess() {
        // The base work runs first, so the button is added only after the base success handling
        // has finished.
        super.onInitSuccess();
        addFloatButton();
    }

    protected void addFloatButton() {
        if (!isShowFloatButton()) {
            return;
        }
        MImageView mIvCommand = new MImageView(mContext);
        mIvCommand.setImageResource(R.mipmap.icon_float_customer_service);

        // The button is a 58dp square converted to pixels, so on a screen with density 3 it
        // becomes 174px on each side.
        int size = ScreenSizeUtils.dp2px(mContext, 58);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = ScreenSizeUtils.dp2px(mContext, 5);
        params.bottomMargin = ScreenSizeUtils.dp2px(mContext, 100);
        mIvCommand.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                KfStartHelperUtils.getInstance().contactCustomerService(BaseFloatButtonActivity.this);
            }
        });

        // addContentView adds the button alongside the existing layout instead of replacing it, so
        // it floats above the content at the gravity and margins set above.
        addContentView(mIvCommand, params);
    }

    /**
     * Defaults to showing the button. A subclass returns false to skip it, and addFloatButton then
     * adds nothing.
     */
    protected boolean isShowFloatButton() {
        return true;
    }
}
