/*
 * Shows a centered, full-width, non-cancelable dialog with the background dimmed to half, which
 * closes through its close image.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrotra.meiyi.R;

public class ComingSoonDialog extends BaseDialogFragment implements
	View.OnClickListener {

    /**
     * UI控件
     */
    private MImageView iv_coming_soon_dialog_close;

    /**
     * 自定义对象
     */
    private Dialog mDialog;

    public static ComingSoonDialog newInstance() {
	return new ComingSoonDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

	// Set before inflation because both the Dialog and the LayoutInflater are built from this
	// context.
	mContext = getActivity();

	mDialog = new Dialog(mContext, R.style.MaterialDialogStyle);
	View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_coming_soon, null);

	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	mDialog.setContentView(view);
	// Outside taps and the dialog's cancel flag are turned off, leaving the close image as the way
	// out.
	mDialog.setCanceledOnTouchOutside(false);
	mDialog.setCancelable(false);

	Window dialogWindow = mDialog.getWindow();
	dialogWindow.setGravity(Gravity.CENTER);
	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	lp.gravity = Gravity.CENTER;
	lp.dimAmount = 0.5f;
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	dialogWindow.setAttributes(lp);
	dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	/* UI控件 */
	iv_coming_soon_dialog_close = view.findViewById(R.id.iv_coming_soon_dialog_close);

	/* OnClickListener */
	iv_coming_soon_dialog_close.setOnClickListener(this);

	/* 加载数据 */
	initData();

	return mDialog;
    }

    /**
     * Only refreshes mContext; this dialog loads no data.
     */
    private void initData() {
	mContext = getActivity();
    }

    /**
     * The close image is the only view registered here, so the default branch does nothing.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.iv_coming_soon_dialog_close:
		dismiss();
		break;
	    default:
		break;
	}
    }

    @Override
    public void dismiss() {
	super.dismiss();
    }

}
