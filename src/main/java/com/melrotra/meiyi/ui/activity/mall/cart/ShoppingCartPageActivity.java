/*
 * Shows the shopping cart screen by placing a ShoppingCartPageFragment, created with true, into
 * the page layout. Of the three navigation callbacks the fragment can call, only the mall one
 * acts: it opens MainActivity with keyType 3 and closes this screen.
 */
package com.melrotra.meiyi.ui.activity.mall.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnToMainTabPageListener;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.fragment.cart.ShoppingCartPageFragment;

public class ShoppingCartPageActivity extends BaseTranBarActivity implements OnToMainTabPageListener {
    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The fragment goes into the fl_shopping_cart container of the layout returned by
        // getTranBarResID.
        replaceFragment(ShoppingCartPageFragment.newInstance(true), R.id.fl_shopping_cart);
    }

    @Override
    protected void onInitListener() {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_shopping_cart_page;
    }

    @Override
    public void onToPageByIndex(int pagePosition) {
        // 不用实现
    }

    @Override
    public void onToMallPage() {
        startActivity(new Intent(mContext, MainActivity.class).putExtra("keyType", 3));
        // Closing after the start means Back from MainActivity does not return to this cart
        // screen.
        finish();
    }

    @Override
    public void onToServicePage() {
        // 不执行操作
    }
}
