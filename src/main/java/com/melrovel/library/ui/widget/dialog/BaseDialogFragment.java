/*
 * Base for dialog fragments that adds soft-keyboard helpers, a guard against showing the same tag
 * twice, a shared loading dialog and defaulted readers for the argument bundle. Both dismiss paths
 * hide the keyboard first when an EditText holds focus and then hand over to DialogFragment.
 * onDestroy dismisses and drops the loading dialog.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;

import java.io.Serializable;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Dialog mDialog;
    protected Context mContext;

    /**
     * Returns true only when the view is an EditText and the touch falls outside its window
     * rectangle, with the edges counting as outside. Example: an EditText at (10,20) sized 100x40
     * spans x 10..110 and y 20..60, so a touch at (50,30) gives false and one at (50,70) gives
     * true.
     */
    protected boolean isShouldHideKeyBoard(View view, MotionEvent event) {
        // 如果焦点不是EditText则忽略
        if ((view != null) && (view instanceof EditText)) {
            int[] location = {0, 0};
            //获取输入焦点所在位置，值保存到上面的数组中
            view.getLocationInWindow(location);

            int left = location[0], top = location[1], bottom = view.getHeight() + top,
                    right = view.getWidth() + left;

            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * 打开键盘流程
     *
     * @param editText 需要弹出键盘的EditText
     */
    public void showKeyboard(final EditText editText) {

        // Nothing happens without a target or an attached activity, and the request passes no
        // flags.
        if (editText == null || getActivity() == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * 隐藏键盘流程
     */
    protected void hideKeyboard(View view) {
        if (view == null) return;
        IBinder token = view.getWindowToken();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs an active input method and a window token, which a detached view lacks;
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown forced.
        if (inputMethodManager.isActive() && token != null) {
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment already added under the tag blocks a second show, so repeated calls do not
        // stack identical dialogs.
        if (fragment == null || !fragment.isAdded()) super.show(fragmentManager, tag);
    }

    @Override
    public void dismiss() {
        // The focused view is read before super.dismiss so its window token can still be used.
        if (getDialog() != null && getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus() instanceof EditText) {
            hideKeyboard(getDialog().getCurrentFocus());
        }
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getDialog() != null && getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus() instanceof EditText) {
            hideKeyboard(getDialog().getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    private LoadingDialog mLoadingDialog;
    protected void showLoadingDialog() {
        showLoadingDialog(R.string.text_waiting_loading);
    }
    protected void showLoadingDialog(@StringRes int textResId) {
        showLoadingDialog(getString(textResId));
    }
    protected void showLoadingDialog(String loadingText) {
        // The loading dialog is built once, against the activity of the first call, with outside
        // touches and cancel turned off.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity())
                    .builder()
                    .setCanceledOnTouchOutside(false)
                    .setCanceled(false);
        }
        mLoadingDialog.setTitle(loadingText);
        // Because it only shows when hidden, repeated calls just refresh the message.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }
    /**
     * Closes only the loading dialog and not this fragment.
     */
    protected void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected String getStringExtra(String key) {
        return getStringExtra(key, null);
    }

    protected String getStringExtra(String key, String defaultValue) {
        // Without an arguments bundle every getter returns its default, which is null, 0 or false
        // for the one-argument forms.
        if (getArguments() == null) {
            return defaultValue;
        }
        // Bundle.getString returns the default both when the key is absent and when it maps to
        // null.
        return getArguments().getString(key, defaultValue);
    }

    protected int getIntExtra(String key) {
        return getIntExtra(key, 0);
    }

    protected int getIntExtra(String key, int defaultValue) {
        if (getArguments() == null) {
            return defaultValue;
        }
        return getArguments().getInt(key, defaultValue);
    }

    protected boolean getBooleanExtra(String key) {
        return getBooleanExtra(key, false);
    }

    protected boolean getBooleanExtra(String key, boolean defaultValue) {
        if (getArguments() == null) {
            return defaultValue;
        }
        return getArguments().getBoolean(key, defaultValue);
    }

    public Serializable getSerializableArguments(String key) {
        Bundle bundle = getArguments();
        // Unlike the other readers, this one has no default parameter and returns null when there
        // is no bundle.
        return bundle != null ? bundle.getSerializable(key) : null;
    }

    protected int getColor(@ColorRes int colorId) {
        return ColorUtils.getColorById(getActivity(), colorId);
    }

    protected ColorStateList getColorStateList(@ColorRes int colorId) {
        return ContextCompat.getColorStateList(getActivity(), colorId);
    }

    @Override
    public void onDestroy() {
        mDialog = null;
        mContext = null;
        // Nulling the dialog makes the next showLoadingDialog build a fresh one for whatever
        // activity is current then.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        super.onDestroy();
    }
}
