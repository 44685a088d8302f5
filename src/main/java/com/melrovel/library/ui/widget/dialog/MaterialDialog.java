/*
 * Shows a two-button confirm dialog whose look and behaviour come from a DialogParams passed
 * through the fragment arguments under "keyObject". onAttach resolves the OnSureCancelListener
 * target. onCreateDialog first resolves the params, then uses them for touch-outside handling and
 * window width, wires the buttons, and hands the params to setParamsData to fill the views. Each
 * button dismisses and then reports mType and mParams. show adds the fragment only when no added
 * fragment holds the same tag.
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
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * md dialog for material design style.
 */
public class MaterialDialog extends DialogFragment {
    private Dialog mDialog;

    private TextView tv_md_title;
    private TextView tv_md_content;
    private Button btn_md_dialog_cancel;
    private Button btn_md_dialog_sure;

    /**
     * Filled by setParamsData and echoed unchanged in the onSure and onCancel callbacks.
     */
    private int mType;
    private String mParams;

    /**
     * Null when the host does not implement OnSureCancelListener or after onDestroy; the buttons
     * then just dismiss.
     */
    private OnSureCancelListener onSureListener;

    /**
     * The "keyObject" key must match the one read in onCreateDialog; a null dialogParams is stored
     * as-is and later replaced by a default DialogParams.
     */
    public static MaterialDialog newInstance(DialogParams dialogParams) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", dialogParams);
        MaterialDialog fragment = new MaterialDialog();
        fragment.setArguments(args);
        return fragment;
    }


    // initialize onSureListener from the parent fragment or the host context.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The parent fragment takes priority over the context; a ClassCastException is caught
            // and logged, leaving the listener null.
            if (getParentFragment() != null) {
                onSureListener = (OnSureCancelListener) getParentFragment();
            } else {
                onSureListener = (OnSureCancelListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.e((getParentFragment() != null ? getParentFragment().toString() :
                    context.toString()) + " must implement OnSureCancelListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Params are resolved before the dialog is built because the touch-outside flag and the
        // width depend on them; a missing Bundle or key yields a default DialogParams, so nothing
        // below sees null.
        final Bundle b = getArguments();
        DialogParams params = null;
        if (b != null) {
            params = (DialogParams) b.getSerializable("keyObject");
        }
        if (params == null) {
            params = new DialogParams();
        }

        mDialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material, null);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside());
        // Back is consumed by the key listener that follows: it returns true only for KEYCODE_BACK
        // and false for every other key.
        mDialog.setCancelable(false);

        //监听返回键事件
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // 拦截返回键，不关闭对话框
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        tv_md_title = dialogView.findViewById(R.id.tv_md_title);
        tv_md_content = dialogView.findViewById(R.id.tv_md_content);
        btn_md_dialog_sure = dialogView.findViewById(R.id.btn_md_dialog_sure);
        btn_md_dialog_cancel = dialogView.findViewById(R.id.btn_md_dialog_cancel);

        Window window = mDialog.getWindow();
        // 设置对话框的水平垂直方向对其
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 与上面的效果相同
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.3f;
        // A positive getMaxWidth is used directly as the window width in pixels, so 600 gives a
        // 600-pixel window; 0 or less falls back to MATCH_PARENT.
        lp.width = params.getMaxWidth() > 0 ? params.getMaxWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dismissal is requested before the listener runs; the callback reads mType and mParams
        // from fields already set by setParamsData.
        btn_md_dialog_sure.setOnClickListener(v -> {
            dismiss();
            if (onSureListener != null)
                onSureListener.onSure(mType, mParams);
        });
        btn_md_dialog_cancel.setOnClickListener(v -> {
            dismiss();
            if (onSureListener != null)
                onSureListener.onCancel(mType, mParams);
        });

        // Runs after the findViewById calls because it writes into those view fields, and it sets
        // mType and mParams before any click can occur.
        setParamsData(params);
        return mDialog;
    }

    private void setParamsData(DialogParams params) {
        mType = params.getType();
        mParams = params.getParams();
        // A zero color or size leaves the layout default in place; a nonzero size is read as sp,
        // so 14 gives 14sp.
        if (params.getTitleColor() != 0)
            tv_md_title.setTextColor(params.getTitleColor());
        if (params.getTitleSize() != 0)
            tv_md_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getTitleSize());
        tv_md_title.setText(params.getTitle());
        tv_md_title.setVisibility(params.isShowTitle() ? View.VISIBLE : View.GONE);
        if (params.getContentColor() != 0)
            tv_md_content.setTextColor(params.getContentColor());
        if (params.getContentSize() != 0)
            tv_md_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getContentSize());
        tv_md_content.setText(params.getContent());
        tv_md_content.setGravity(params.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        // Null button texts keep the layout labels instead of clearing them.
        if (params.getCancelText() != null)
            btn_md_dialog_cancel.setText(params.getCancelText());
        if (params.getSureText() != null)
            btn_md_dialog_sure.setText(params.getSureText());
        btn_md_dialog_cancel.setVisibility(params.isShowCancel() ? View.VISIBLE : View.GONE);
        // The sure button's background follows the cancel button's visibility: the bottom-right
        // selector when both show, the bottom_l_r selector when sure stands alone.
        btn_md_dialog_sure.setBackgroundResource(params.isShowCancel() ? R.drawable.selector_btn_dialog_bottom_right : R.drawable.selector_btn_dialog_bottom_l_r);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //使用该方式限制快速连续点击弹出多个弹框问题：检测弹出的tag类型的弹框已存在且显示了，则不显示
        Fragment fragment = manager.findFragmentByTag(tag);
        // When a fragment with this tag is already added, the call does nothing, so rapid repeated
        // shows add one dialog.
        if (fragment == null || !fragment.isAdded()) {
            try {
                // Marks the fragment as shown by itself and not dismissed, as DialogFragment.show
                // does, using the runtime class's direct superclass; lookup or access failures are
                // printed and the add still proceeds.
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
            // Tolerates state loss so showing after the host saved its state does not throw.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // Both button handlers call this, so they too avoid the exception a state-checked
        // dismissal throws after state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the target makes any late click skip the callback.
        onSureListener = null;
    }


}
