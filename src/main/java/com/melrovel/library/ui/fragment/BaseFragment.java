/*
 * Base fragment that mirrors BaseActivity's setup sequence across the fragment lifecycle.
 * onCreateView inflates getResID once per instance and passes the root to onInitView.
 * onActivityCreated then sets mContext and calls onInitData, onInitListener and onInitSuccess, so
 * views are ready before data and listeners are bound. A touch listener on the root hides the
 * keyboard for taps outside the focused EditText, clicks are throttled before they reach
 * widgetClick, and nested fragments go through the child fragment manager. onDestroy drops the
 * cached root and the loading dialog.
 */
package com.melrovel.library.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.dialog.LoadingDialog;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.FastClickUtils;
import com.melrovel.library.utils.LogUtils;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onActivityCreated and cleared in onDestroy, so it is null before
     * onInitData runs and after destruction.
     */
    protected Context mContext;
    /**
     * Kept across onCreateView calls and cleared only in onDestroy.
     */
    private View rootView;
    private LoadingDialog mLoadingDialog;
    private FragmentTransaction mTransaction;

    /**
     * 获取布局id
     *
     * @return Layout 资源ID
     */
    @LayoutRes
    protected abstract int getResID();

    /**
     * 初始化 View
     *
     * @param rootView View
     */
    protected abstract void onInitView(View rootView);

    /**
     * 初始化 Data
     */
    protected abstract void onInitData();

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

    /**
     * 是否显示进入/退出动画
     */
    protected boolean isShowCreateAnimation() {
        // When true, onCreateAnimation plays right_in on enter and right_out on exit for
        // transactions that set no transition.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when no root is cached, so a fragment whose view is
        // destroyed and recreated gets the same view back; onInitView still runs on every call, so
        // it must cope with binding the same views again.
        if (rootView == null) {
            rootView = inflater.inflate(getResID(), container, false);
        }

        //onInitView
        onInitView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //点击空白处隐藏软键盘
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getActivity() != null) {
                    View focusedView = getActivity().getCurrentFocus();//得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
                    if (focusedView != null && isShouldHideKeyBoard(focusedView, event)) { //判断用户点击的是否是输入框以外的区域
                        hideKeyboard(focusedView.getWindowToken());   //收起键盘
                    }
                }
            }
            // Returning true consumes the touch at the root, so a tap on an empty area does not
            // pass on to views behind the fragment, and the root keeps receiving the rest of the
            // gesture.
            return true;
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity is read here, once it exists, and the init hooks run next so they can
        // use mContext.
        mContext = getActivity();
        onInitData();
        onInitListener();
        onInitSuccess();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit is 0 when the transaction set no transition, as with addFragment,
        // replaceFragment and switchFragment called with transit 0.
        if (isShowCreateAnimation() && transit == 0) {
            if (enter) {
                return AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
            } else {
                return AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        widgetClick(view);
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        // Returns null before onCreateView has inflated the root and after onDestroy; the result
        // is cast to whatever T the caller expects.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    private boolean isShouldHideKeyBoard(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            // Unlike BaseActivity, the check uses screen coordinates: the field's on-screen bounds
            // against the event's raw X/Y, because the event reaching the root is relative to the
            // root. Example: a field at (0,300) with size 1080x120 spans 0..1080 by 300..420; a
            // raw tap at (500,350) returns false, and one at (500,900) returns true.
            view.getLocationOnScreen(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // The comparisons are strict, so a tap exactly on an edge counts as outside.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 显示输入法
     */
    public void showKeyboard(EditText edit) {
        // Ignored for a null field or when the fragment is not attached to an activity.
        if (edit == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard(IBinder token) {
        // Gets the input method service from the host activity; hiding is skipped when no view is
        // active or the token is null.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Fragment addFragment(Fragment targetFragment, int containerViewId) {
        return addFragment(targetFragment, containerViewId, false);
    }

    /**
     * Uses the child fragment manager, so containerViewId must be a container inside this
     * fragment's own view. A null target returns null, and exceptions from the commit are only
     * logged.
     */
    public Fragment addFragment(Fragment targetFragment, int containerViewId, boolean addToBackStack) {
        if (targetFragment == null) {
            return null;
        }

        mTransaction = getChildFragmentManager().beginTransaction();
        mTransaction.add(containerViewId, targetFragment);
        if (addToBackStack) {
            mTransaction.addToBackStack(null);
        }
        try {
            mTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            LogUtils.e("switch fragment exception" + ex.getMessage());
        }
        return targetFragment;
    }

    protected Fragment replaceFragment(Fragment targetFragment, int containerViewId) {
        return replaceFragment(targetFragment, false, containerViewId);
    }

    /**
     * Replaces the fragments in the given child container with targetFragment and returns it
     * whatever the commit outcome.
     */
    protected Fragment replaceFragment(Fragment targetFragment, boolean addToBackStack, int containerViewId) {
        FragmentManager fragmentManager = getChildFragmentManager();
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

    public Fragment switchFragment(Fragment fromFragment, Fragment toFragment, int containerViewId) {
        return switchFragment(fromFragment, toFragment, containerViewId, false, 0);
    }

    public Fragment switchFragment(Fragment fromFragment, Fragment toFragment, int containerViewId, int transit) {
        return switchFragment(fromFragment, toFragment, containerViewId, false, transit);
    }

    protected Fragment switchFragment(Fragment fromFragment, Fragment toFragment, int containerViewId, boolean addToBackStack, int transit) {
        // A null on either side, or the same instance passed twice, returns toFragment with no
        // transaction.
        if (fromFragment == null || toFragment == null) return toFragment;

        if (fromFragment == toFragment) {
            return toFragment;
        }

        mTransaction = getChildFragmentManager().beginTransaction();
        /**
         * toFragment已add则hide from show to 否则add to
         */
        if (toFragment.isAdded()) {
            // A target that is already added is shown again with the optional transition. Any
            // other target is added while fromFragment is only hidden, so fromFragment stays in
            // the child fragment manager.
            if (transit != 0) {
                mTransaction.setTransition(transit);
            }
            mTransaction.hide(fromFragment).show(toFragment);
        } else {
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
        // getString needs an attached fragment, so this default-title overload does nothing when
        // the fragment is not added; the other two overloads do not check.
        if(isAdded()){
            showLoadingDialog(R.string.text_waiting_loading);
        }
    }

    protected void showLoadingDialog(@StringRes int titleId) {
        showLoadingDialog(getString(titleId));
    }

    protected void showLoadingDialog(String title) {
        // Built once against the host activity and reused; each call replaces the title, and show
        // runs only if the dialog is not already showing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity()).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCanceled(false);
        }

        mLoadingDialog.setTitle(title);

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissDialog() {
        // Skipped while the fragment is not added; onDestroy dismisses the dialog in any case.
        if (isAdded() && mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * These argument readers return null or the given default when the fragment has no arguments
     * bundle.
     */
    public Serializable getSerializableArguments(String key) {
        return getArguments() != null ? getArguments().getSerializable(key) : null;
    }

    public String getStringArguments(String key) {
        return getStringArguments(key, null);
    }

    public String getStringArguments(String key, String defValue) {
        // Bundle.getString with a default also returns defValue when the key maps to null.
        return getArguments() != null ? getArguments().getString(key, defValue) : defValue;
    }

    public int getIntArguments(String key) {
        return getIntArguments(key, 0);
    }

    public int getIntArguments(String key, int defValue) {
        return getArguments() != null ? getArguments().getInt(key, defValue) : defValue;
    }

    public boolean getBooleanArguments(String key) {
        return getBooleanArguments(key, false);
    }

    public boolean getBooleanArguments(String key, boolean defValue) {
        return getArguments() != null ? getArguments().getBoolean(key, defValue) : defValue;
    }

    protected int getColor(int res) {
        return ColorUtils.getColorById(getActivity(), res);
    }

    protected ColorStateList getColorStateList(int res) {
        return ContextCompat.getColorStateList(getActivity(), res);
    }

    /**
     * Forwards to the host activity with no result data.
     */
    protected void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    protected void setResult(int resultCode, Intent intent) {
        // setResult and finish act on the host activity and do nothing while the fragment is
        // detached.
        if (getActivity() != null) {
            getActivity().setResult(resultCode, intent);
        }
    }

    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The cached root is released here rather than in onDestroyView, which is what lets
        // onCreateView reuse it while the instance lives; the dialog is dismissed and dropped so
        // it does not outlive the fragment.
        rootView = null;
        mContext = null;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        super.onDestroy();
    }

}
