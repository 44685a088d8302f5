/*
 * Shows a one-button tips dialog with an icon and a message, configured by a DialogParams stored
 * in the arguments under "keyObject". onAttach finds the OnSureListener on the parent fragment or
 * the host context. onCreateDialog resolves the params, builds the window, wires the sure button
 * and fills the icon, text and button through setParamsData. Pressing sure dismisses and then
 * reports mType and mParams. show adds the fragment only when none with the same tag is already
 * added.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.listener.OnSureListener;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * md tips dialog for material design style.
 */
public class MaterialTipsDialog extends DialogFragment {
    private Dialog mDialog;

    private MImageView iv_md_tips_icon;
    private TextView tv_md_tips_content;
    private Button btn_md_tips_sure;

    /**
     * Taken from the params in setParamsData and passed back unchanged in onSure.
     */
    private int mType;
    private String mParams;

    /**
     * Null when the host is not an OnSureListener or after onDestroy, in which case sure only
     * dismisses.
     */
    private OnSureListener onSureListener;

    /**
     * onCreateDialog reads the params back under the same "keyObject" key; a null argument ends up
     * as a default DialogParams.
     */
    public static MaterialTipsDialog newInstance(DialogParams dialogParams) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", dialogParams);
        MaterialTipsDialog fragment = new MaterialTipsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // initialize onSureListener from the parent fragment or the host context.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A parent fragment takes precedence over the context; a ClassCastException is logged
            // and leaves the listener null.
            if (getParentFragment() != null) {
                onSureListener = (OnSureListener) getParentFragment();
            } else {
                onSureListener = (OnSureListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.e((getParentFragment() != null ? getParentFragment().toString() :
                    context.toString()) + " must implement OnSureListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resolving first lets the touch-outside flag and width use the params; a missing Bundle
        // or key gives a default DialogParams instead of null.
        final Bundle b = getArguments();
        DialogParams params = null;
        if (b != null) {
            params = (DialogParams) b.getSerializable("keyObject");
        }
        if (params == null) {
            params = new DialogParams();
        }

        mDialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material_tips, null);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside());
        // The key listener below returns true only for KEYCODE_BACK, so back never closes the
        // tips.
        mDialog.setCancelable(false);

        //监听返回键事件
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // 拦截返回键，不关闭对话框
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        iv_md_tips_icon = dialogView.findViewById(R.id.iv_md_tips_icon);
        tv_md_tips_content = dialogView.findViewById(R.id.tv_md_tips_content);
        btn_md_tips_sure = dialogView.findViewById(R.id.btn_md_tips_sure);

        Window window = mDialog.getWindow();
        // 设置对话框的水平垂直方向对其
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 与上面的效果相同
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.3f;
        // A positive getMaxWidth sets the width in pixels, 500 giving 500 pixels; 0 or less means
        // MATCH_PARENT.
        lp.width = params.getMaxWidth() > 0 ? params.getMaxWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The callback runs after dismiss is requested, reading the mType and mParams fields set
        // by setParamsData.
        btn_md_tips_sure.setOnClickListener(v -> {
            dismiss();
            if (onSureListener != null)
                onSureListener.onSure(mType, mParams);
        });
        // Must follow the findViewById calls, since it writes into the icon, content and button
        // views.
        setParamsData(params);
        return mDialog;
    }

    private void setParamsData(DialogParams params) {
        mType = params.getType();
        mParams = params.getParams();
        // A resource id of 0 keeps the layout's icon; a nonzero id is applied as the icon view's
        // background.
        if (params.getIconResId() != 0)
            iv_md_tips_icon.setBackgroundResource(params.getIconResId());
        // A zero color or size leaves the layout default; a size of 15 becomes 15sp.
        if (params.getContentColor() != 0)
            tv_md_tips_content.setTextColor(params.getContentColor());
        if (params.getContentSize() != 0)
            tv_md_tips_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getContentSize());
        tv_md_tips_content.setText(params.getContent());
        tv_md_tips_content.setGravity(params.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        // A null sure text keeps the layout label.
        if (params.getSureText() != null)
            btn_md_tips_sure.setText(params.getSureText());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //使用该方式限制快速连续点击弹出多个弹框问题：检测弹出的tag类型的弹框已存在且显示了，则不显示
        Fragment fragment = manager.findFragmentByTag(tag);
        // An already added fragment under this tag means the tips are showing, so the call adds
        // nothing.
        if (fragment == null || !fragment.isAdded()) {
            try {
                // Sets the flags DialogFragment.show would set on the runtime class's direct
                // superclass; if lookup or access fails, the trace is printed and the add still
                // proceeds.
                Field dismissed = getClass().getSuperclass().getDeclaredField("mDismissed");
                Field shownByMe = getClass().getSuperclass().getDeclaredField("mShownByMe");

                dismissed.setAccessible(true);
                shownByMe.setAccessible(true);

                dismissed.setBoolean(this, false);
                shownByMe.setBoolean(this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Tolerates state loss, so showing after the host saved its state does not throw.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // The sure handler calls this, so it closes without the exception a state-checked
        // dismissal throws after state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the target means a late sure tap only dismisses.
        onSureListener = null;
    }


}
