/*
 * Runs a two-step mobile-binding flow inside the single container R.id.fl_bind_mobile. Step one is
 * added at startup. When it reports a number through onStepOneChange, the activity switches to
 * step two and passes that number along with the user id read from the launching intent.
 * mCurrentFragment records which step is showing, so the navigation bar's back button and the
 * hardware back key both return from step two to step one, and close the activity only from step
 * one.
 */
package com.melrotra.meiyi.ui.activity.user.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnBindMobileStepChangeListener;
import com.melrotra.meiyi.ui.fragment.user.login.BindMobileStepOneFragment;
import com.melrotra.meiyi.ui.fragment.user.login.BindMobileStepTwoFragment;

public class BindMobileActivity extends BaseTranBarActivity
        implements OnNavigationBarClickListener,
        OnBindMobileStepChangeListener {

    /**
     * Updated on every add or switch, and compared by reference in doFinish to decide whether back
     * steps back or closes.
     */
    private BaseFragment mCurrentFragment;
    private BindMobileStepOneFragment mBindMobileStepOneFragment;
    private BindMobileStepTwoFragment mBindMobileStepTwoFragment;

    private NavigationBarLayout nav_bind_mobile;

    /**
     * Read from the "keyUserId" extra before any fragment is created, because step two receives it
     * at creation or on update.
     */
    private String userId;

    @Override
    protected void onInitView() {
        nav_bind_mobile = findViewById(R.id.nav_bind_mobile);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        userId = getStringExtra("keyUserId");
        initFragment();
    }

    @Override
    protected void onInitListener() {
        nav_bind_mobile.setOnNavigationBarClickListener(this);
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        doFinish();
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after the superclass has filled it, so a recreated activity gets no
        // saved state back, including fragment state.
        outState.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here routes it through the same step logic as the navigation
        // bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        if (mCurrentFragment == mBindMobileStepTwoFragment) {
            toStepOnePage();
        } else {
            finish();
        }
    }

    private void initFragment() {
        if (mBindMobileStepOneFragment == null) {
            mBindMobileStepOneFragment = BindMobileStepOneFragment.newInstance();
        }

        // Step one is created only when absent, so the field holds the same instance that
        // toStepOnePage later switches back to.
        mCurrentFragment = addFragment(mBindMobileStepOneFragment, R.id.fl_bind_mobile);
    }


    private void toStepOnePage() {
        if (mBindMobileStepOneFragment == null) {
            mBindMobileStepOneFragment = BindMobileStepOneFragment.newInstance();
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mBindMobileStepOneFragment, R.id.fl_bind_mobile);
    }

    private void toStepTwoPage(String mobile) {
        if (mBindMobileStepTwoFragment == null) {
            mBindMobileStepTwoFragment = BindMobileStepTwoFragment.newInstance(mobile, userId);
        } else {
            // An existing step-two fragment is reused and refreshed with the new number. A user
            // who goes back and enters a different number then sees that number, not the first
            // one.
            mBindMobileStepTwoFragment.setBindMobileInfo(mobile, userId);
        }

        mCurrentFragment = switchFragment(mCurrentFragment, mBindMobileStepTwoFragment, R.id.fl_bind_mobile);
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    public void onStepOneChange(String mobile) {
        toStepTwoPage(mobile);
    }

    @Override
    public void onStepTwoChange(String mobile) {

    }
}
