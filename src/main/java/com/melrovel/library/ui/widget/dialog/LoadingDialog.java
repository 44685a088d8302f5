/*
 * Wraps a platform Dialog that shows a frame-animated spinner and a message. builder() must run
 * first, because it creates the dialog and finds its views; until then every setter and show does
 * nothing and isShowing returns false. The spinner's AnimationDrawable is cached in a field,
 * started by builder and show, and stopped and cleared by dismiss, so the next show fetches it
 * again from the image view.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;

public class LoadingDialog {

    private Context mContext;
    private Dialog mDialog;
    private MImageView iv_progress_spinner;
    private MTextView tv_wait_msg;

    private AnimationDrawable adProgressSpinner;

    public LoadingDialog(Context context) {
        this.mContext = context;
    }

    public LoadingDialog builder() {
        // 获取Dialog布局
        mDialog = new Dialog(mContext, R.style.MaterialDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(view);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Returning true for every back-key event consumes it, so back never closes the dialog,
        // even after setCanceled(true).
        mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // 定义Dialog布局和参数
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        // The window spans the full width and dims what lies behind to half strength; the content
        // layout decides where the message sits inside it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 获取自定义Dialog布局中的控件
        iv_progress_spinner = view.findViewById(R.id.iv_progress_spinner);
        tv_wait_msg = view.findViewById(R.id.tv_wait_msg);

        // startAnim casts this image's drawable to AnimationDrawable, so the resource must remain
        // a frame animation.
        iv_progress_spinner.setImageResource( R.drawable.anim_round_spinner_fade);

        startAnim();

        return this;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            startAnim();
        }
    }

    private void startAnim() {
        if (iv_progress_spinner != null) {
            // The drawable is fetched only when the field is null, which holds before the first
            // start and after dismiss stopped a running animation.
            if (adProgressSpinner == null) {
                adProgressSpinner = (AnimationDrawable) iv_progress_spinner.getDrawable();
            }

            adProgressSpinner.start();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // The cache is cleared only if the animation was still running; a stopped one stays cached
        // and the next show restarts it.
        if (adProgressSpinner != null && adProgressSpinner.isRunning()) {
            adProgressSpinner.stop();
            adProgressSpinner = null;
        }
    }

    /**
     * 设置标题
     */
    public LoadingDialog setTitle(int title) {
        if (null != tv_wait_msg) {
            tv_wait_msg.setText(title);
        }
        return this;
    }

    /**
     * 设置标题
     */
    public LoadingDialog setTitle(CharSequence title) {
        if (null != tv_wait_msg) {
            tv_wait_msg.setText(title);
        }
        return this;
    }

    /**
     * 设置点击外部是否取消对话框
     */
    public LoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        if (null != mDialog) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * 设置对话框是否可以取消
     */
    public LoadingDialog setCanceled(boolean cancel) {
        if (null != mDialog) {
            mDialog.setCancelable(cancel);
        }
        return this;
    }

    /**
     * Loading对话框是否显示
     */
    public boolean isShowing() {
        // Before builder() there is no dialog, so this reports false instead of failing.
        return null == mDialog ? false : mDialog.isShowing();
    }
}
