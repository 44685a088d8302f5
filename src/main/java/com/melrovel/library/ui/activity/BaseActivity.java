/*
 * Base activity that runs a fixed setup sequence and gives subclasses shared helpers. onCreate
 * sets the layout from getResID, then calls onInitView, onInitData, onInitListener and
 * onInitSuccess in that order, so views exist before data and listeners are bound.
 * dispatchTouchEvent checks each touch and hides the soft keyboard when a tap lands outside the
 * focused EditText. Clicks are throttled before they reach widgetClick, and the fragment,
 * loading-dialog and intent-extra helpers wrap common framework calls. onDestroy releases the
 * lazily created handler and the last fragment transaction, and records the destroyed flag that
 * isDestroyedCompatible reads.
 */
package com.melrovel.library.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.LoadingDialog;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.FastClickUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.font.FontCompatUtils;

import java.io.Serializable;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and cleared in onDestroy, so it is non-null only between
     * those two points.
     */
    protected AppCompatActivity mContext;
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the most recent transaction begun by addFragment or switchFragment; each call begins a
     * new one, and onDestroy drops it.
     */
    private FragmentTransaction mTransaction;
    /**
     * Set in onDestroy and read only on devices below API 17, where the framework has no
     * isDestroyed.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResID());
        mContext = this;
        onInitView();
        // savedInstanceState is passed through unchanged and is null on a first launch.
        onInitData(savedInstanceState);
        onInitListener();
        onInitSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取layout资源id
     *
     * @return Layout 资源ID
     */
    @LayoutRes
    protected abstract int getResID();

    /**
     * 初始化 View
     */
    protected abstract void onInitView();

    /**
     * 初始化 Data
     *
     * @param savedInstanceState 保存的状态，可为null
     */
    protected abstract void onInitData(@Nullable Bundle savedInstanceState);

    /**
     * 初始化 Listener
     */
    protected abstract void onInitListener();

    /**
     * 初始化成功调用
     */
    protected void onInitSuccess() {

    }

    /**
     * 按钮点击事件
     *
     * @param v 点击按钮
     */
    protected abstract void widgetClick(View v);

    @Override
    public void onClick(View view) {
        // When FastClickUtils.isFastClick returns true the click is dropped and widgetClick is not
        // called for it.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        widgetClick(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { //把操作放在用户点击的时候
            View v = getCurrentFocus(); //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (v != null && isShouldHideKeyBoard(v, ev)) { //判断用户点击的是否是输入框以外的区域
                hideKeyboard(v.getWindowToken());   //收起键盘
            }
        }
        // The event is always passed on afterwards, so hiding the keyboard never swallows the tap
        // itself.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (FontCompatUtils.shouldChangeFontScale(newConfig)) {
            // Only the effect of the overridden getResources below matters here; its return value
            // is discarded.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup through this activity, getString included, goes through
        // FontCompatUtils.getResources.
        return FontCompatUtils.getResources(super.getResources());
    }

    public void showKeyboard(EditText edit) {
        if (edit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    public void hideKeyboard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view is active in the input method or no window token was given;
        // HIDE_NOT_ALWAYS leaves up a keyboard that was opened with SHOW_FORCED.
        if (imm.isActive() && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 聊天界面时只比较输入框的左、上边界来判断是否隐藏输入法
     */
    protected boolean isChatHideKeyboard() {
        // Subclasses return true to switch isShouldHideKeyBoard to the looser test that checks
        // only the left and top edges.
        return false;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyBoard(View v, MotionEvent event) {
        // Only a focused EditText is tested; any other focused view leaves the keyboard as it is.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            // The field's bounds are taken in window coordinates and compared with the touch
            // position the activity received. Example: a field at (100,200) with size 300x50 spans
            // 100..400 by 200..250; a tap at (150,220) is inside and returns false, while a tap at
            // (50,220) returns true.
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if(isChatHideKeyboard()){
                // Chat mode ignores the right and bottom edges, so any tap right of and below the
                // top-left corner, such as (500,600) in the example above, counts as a tap on the
                // field and keeps the keyboard.
                if (event.getX() > left && event.getY() > top) {
                    // 点击EditText的事件，忽略它。
                    return false;
                } else {
                    return true;
                }
            }
            // The comparisons are strict, so a tap exactly on an edge counts as outside and hides
            // the keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    public BaseFragment addFragment(BaseFragment fragment, int containerViewId) {
        return addFragment(fragment, containerViewId, false);
    }

    /**
     * A null fragment returns null and no transaction is begun; otherwise the fragment is added to
     * the container through the activity's fragment manager and returned even if the commit threw.
     */
    public BaseFragment addFragment(BaseFragment fragment, int containerViewId, boolean addToBackStack) {
        if (fragment == null) {
            return null;
        }
        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.add(containerViewId, fragment);
        if (addToBackStack) {
            mTransaction.addToBackStack(null);
        }
        try {
            // commitAllowingStateLoss lets the commit go through after the activity state has been
            // saved, but then the change is not kept if the activity is restored from that state;
            // any exception is only logged.
            mTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            LogUtils.e("switch fragment exception" + ex.getMessage());
        }
        return fragment;
    }

    protected BaseFragment replaceFragment(BaseFragment targetFragment, int containerViewId) {
        return replaceFragment(targetFragment, false, containerViewId);
    }

    /**
     * Removes the fragments currently in the container, adds targetFragment, and returns it
     * whatever the commit outcome.
     */
    protected BaseFragment replaceFragment(BaseFragment targetFragment, boolean addToBackStack, int containerViewId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, targetFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            LogUtils.e("commitAllowingStateLoss exception: " + ex.getMessage());
        }
        return targetFragment;
    }

    public BaseFragment switchFragment(BaseFragment fromFragment, BaseFragment toFragment, int containerViewId) {
        return switchFragment(fromFragment, toFragment, containerViewId, false, 0);
    }

    public BaseFragment switchFragment(BaseFragment fromFragment, BaseFragment toFragment, int containerViewId, int transit) {
        return switchFragment(fromFragment, toFragment, containerViewId, false, transit);
    }

    protected BaseFragment switchFragment(BaseFragment fromFragment, BaseFragment toFragment, int containerViewId, boolean addToBackStack, int transit) {
        // A null on either side, or the same instance passed twice, returns toFragment without
        // beginning a transaction.
        if (fromFragment == null || toFragment == null) return toFragment;

        if (fromFragment == toFragment) {
            return toFragment;
        }

        mTransaction = getSupportFragmentManager().beginTransaction();
        /**
         * toFragment已add则hide from show to 否则add to
         */
        if (toFragment.isAdded()) {
            // A target that is already added is only hidden or shown, which keeps its view and
            // state. The transition is set only on this path and only for a non-zero transit; 0
            // leaves none, which is the case BaseFragment.onCreateAnimation checks for.
            if (transit != 0) {
                mTransaction.setTransition(transit);
            }

            mTransaction.hide(fromFragment).show(toFragment);
        } else {
            // A target that is not yet added is added to the container, and fromFragment is hidden
            // rather than removed, so both stay in the fragment manager.
            mTransaction.hide(fromFragment).add(containerViewId, toFragment);
        }

        if (addToBackStack) {
            mTransaction.addToBackStack(null);
        }

        try {
            mTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            LogUtils.e("switch fragment exception" + ex.getMessage());
        }
        return toFragment;
    }

    protected void showLoadingDialog() {
        showLoadingDialog(R.string.text_waiting_loading);
    }

    protected void showLoadingDialog(@StringRes int titleId) {
        showLoadingDialog(getString(titleId));
    }

    protected void showLoadingDialog(String title) {
        // The dialog is built once with setCanceledOnTouchOutside(false) and setCanceled(false),
        // and later calls reuse it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCanceled(false);
        }

        // The title is updated on every call, so calling again while the dialog is showing only
        // changes its text.
        mLoadingDialog.setTitle(title);

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing if the dialog was never created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected Serializable getSerializableExtra(String key) {
        // Returns null when the activity has no intent or the key is absent.
        return getIntent() != null ? getIntent().getSerializableExtra(key) : null;
    }

    protected int getIntExtra(String key) {
        return getIntExtra(key, 0);
    }

    protected int getIntExtra(String key, int defValue) {
        return getIntent() != null ? getIntent().getIntExtra(key, defValue) : defValue;
    }

    protected String getStringExtra(String key) {
        return getStringExtra(key, null);
    }

    protected String getStringExtra(String key, String defValue) {
        // A missing key and a key mapped to null both yield defValue.
        String value = getIntent() != null ? getIntent().getStringExtra(key) : null;
        return value != null ? value : defValue;
    }

    protected boolean getBooleanExtra(String key) {
        return getBooleanExtra(key, false);
    }

    protected boolean getBooleanExtra(String key, boolean defValue) {
        return getIntent() != null ? getIntent().getBooleanExtra(key, defValue) : defValue;
    }

    protected int getColorById(int res) {
        return ColorUtils.getColorById(this, res);
    }

    protected ColorStateList getColorStateListById(int res) {
        return ContextCompat.getColorStateList(this, res);
    }

    protected final Handler getHandler() {
        if (mHandler == null) {
            // Created on first use and bound to the main looper, so posted work runs on the UI
            // thread whichever thread calls getHandler.
            mHandler = new Handler(getMainLooper());
        }
        return mHandler;
    }

    /**
     * 适配api17以下判断Destroyed的方法
     *
     * @return Activity是否销毁
     */
    public boolean isDestroyedCompatible() {
        // From API 17 the framework's answer is used. Below that, the flag set in onDestroy is
        // combined with isFinishing, so the method already returns true once finish has been
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // getHandler runs after destruction; a later getHandler call would create a new
            // handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mTransaction = null;
        mContext = null;
        /**
         * 记录销毁状态，供api17以下判断使用
         */
        destroyed = true;
        super.onDestroy();
    }
}
