/*
 * Shows a two-button confirm dialog from a DialogParams object that newInstance stores in the
 * fragment arguments under "keyObject". onAttach picks the callback target. onCreateDialog builds
 * the window, wires both buttons and copies the params into the views. Either button dismisses and
 * then reports mType and mParams to that target. show skips the add when a fragment with the same
 * tag is already added, and onDestroy drops the target so later clicks only dismiss.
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
public class Material2Dialog extends BaseDialogFragment {
    private Dialog mDialog;

    private TextView tv_md2_title;
    private TextView tv_md2_content;
    private Button btn_md2_dialog_cancel;
    private Button btn_md2_dialog_sure;

    /**
     * Copied from the params in onCreateDialog and passed back unchanged in both button callbacks;
     * they stay 0 and null when the fragment has no arguments Bundle.
     */
    private int mType;
    private String mParams;

    /**
     * Set in onAttach and cleared in onDestroy; stays null when the host does not implement
     * OnSureCancelListener, and then the buttons only dismiss.
     */
    private OnSureCancelListener onSureListener;

    /**
     * The params travel in the arguments Bundle, which the fragment manager keeps across
     * re-creation; onCreateDialog reads them back with the same "keyObject" key, so both places
     * must change together.
     */
    public static Material2Dialog newInstance(DialogParams dialogParams) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", dialogParams);
        Material2Dialog fragment = new Material2Dialog();
        fragment.setArguments(args);
        return fragment;
    }

    // initialize onSureListener from the parent fragment or the host context.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A parent fragment wins over the host context, so a dialog shown from a child
            // fragment manager reports to that fragment; a failed cast is only logged and leaves
            // the listener unset.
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
        mDialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View md2View = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material2, null);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(md2View);
        mDialog.setCanceledOnTouchOutside(false);
        // The key listener below returns true only for KEYCODE_BACK, consuming its down and up
        // events so back never closes the dialog; other keys return false and get default
        // handling.
        mDialog.setCancelable(false);

        //监听返回键事件
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // 拦截返回键，不关闭对话框
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        tv_md2_title = md2View.findViewById(R.id.tv_md2_title);
        tv_md2_content = md2View.findViewById(R.id.tv_md2_content);
        btn_md2_dialog_sure = md2View.findViewById(R.id.btn_md2_dialog_sure);
        btn_md2_dialog_cancel = md2View.findViewById(R.id.btn_md2_dialog_cancel);

        Window window = mDialog.getWindow();
        // 设置对话框的水平垂直方向对其
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 与上面的效果相同
        lp.gravity = Gravity.CENTER;
        // With FLAG_DIM_BEHIND added below, the activity behind is dimmed at 0.3 on the 0 (none)
        // to 1 (black) scale; this dialog always spans the full width.
        lp.dimAmount = 0.3f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // dismiss() runs before the callback, but mType and mParams are fields, so the reported
        // values are still those copied from the params.
        btn_md2_dialog_sure.setOnClickListener(v -> {
            dismiss();
            if (onSureListener != null)
                onSureListener.onSure(mType, mParams);
        });
        btn_md2_dialog_cancel.setOnClickListener(v -> {
            dismiss();
            if (onSureListener != null)
                onSureListener.onCancel(mType, mParams);
        });

        // A null Bundle leaves the layout's own texts and styles with mType 0 and mParams null; a
        // Bundle without the key falls back to a default DialogParams.
        final Bundle b = getArguments();
        if (b != null) {
            DialogParams params = (DialogParams) b.getSerializable("keyObject");
            if (params == null) {
                params = new DialogParams();
            }
            mType = params.getType();
            mParams = params.getParams();
            // Zero means keep the layout default, so a color of 0 cannot be applied through
            // params; a size of 16 becomes 16sp through COMPLEX_UNIT_SP.
            if (params.getTitleColor() != 0)
                tv_md2_title.setTextColor(params.getTitleColor());
            if (params.getTitleSize() != 0)
                tv_md2_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getTitleSize());
            tv_md2_title.setText(params.getTitle());
            tv_md2_title.setVisibility(params.isShowTitle() ? View.VISIBLE : View.GONE);
            if (params.getContentColor() != 0)
                tv_md2_content.setTextColor(params.getContentColor());
            if (params.getContentSize() != 0)
                tv_md2_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getContentSize());
            tv_md2_content.setText(params.getContent());
            tv_md2_content.setGravity(params.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            // Null button texts keep the layout labels; only the cancel button can be hidden,
            // which leaves sure as the single action.
            if (params.getCancelText() != null)
                btn_md2_dialog_cancel.setText(params.getCancelText());
            if (params.getSureText() != null)
                btn_md2_dialog_sure.setText(params.getSureText());
            btn_md2_dialog_cancel.setVisibility(params.isShowCancel() ? View.VISIBLE : View.GONE);
        }

        return mDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //使用该方式限制快速连续点击弹出多个弹框问题：检测弹出的tag类型的弹框已存在且显示了，则不显示
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment already added under this tag means a dialog is on screen, so the call returns
        // without adding a second one.
        if (fragment == null || !fragment.isAdded()) {
            try {
                // Sets the two flags that DialogFragment.show sets, looked up on the runtime
                // class's direct superclass; if the lookup or access fails, the trace is printed
                // and the fragment is still added.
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
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
            // the host has saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // Every dismissal, including both button handlers, goes through the state-loss-tolerant
        // variant for the same reason show uses commitAllowingStateLoss.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The click handlers null-check this field, so after destruction they dismiss without
        // calling the host.
        onSureListener = null;
    }

}
