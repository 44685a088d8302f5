/*
 * Shows a centered, full-width dialog asking the user to accept a service agreement and a privacy
 * policy, and reports the choice through OnAgreeAgreementListener. onAttach resolves the listener,
 * onCreateDialog builds the window, wires the buttons and blocks the back key, and initData
 * rebuilds the link text in the reusable mBuilder. Each of the agree and refuse buttons calls the
 * listener when it is present and then dismisses.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnAgreeAgreementListener;
import com.melrotra.meiyi.ui.activity.common.WebActivity;

public class AgreementDialog extends BaseDialogFragment implements
		View.OnClickListener {
    /**
     * 自定义依赖
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * UI控件
     */
    private MTextView tv_dialog_agreement;
    private Button btn_dialog_refuse_agreement;
    private Button btn_dialog_agree_agreement;

    /**
     * 自定义对象
     */
    private Dialog mDialog;
    /**
     * Null if the cast in onAttach failed; every use is null-checked.
     */
    private OnAgreeAgreementListener onAgreeAgreementListener;

    public static AgreementDialog newInstance() {
	return new AgreementDialog();
    }

    @Override
    public void onAttach(Context context) {
	super.onAttach(context);
	try {
	    // Prefers the parent fragment when nested and otherwise the host context; a wrong type is
	    // only logged, leaving the listener null.
	    if (getParentFragment() != null) {
		onAgreeAgreementListener = (OnAgreeAgreementListener) getParentFragment();
	    } else {
		onAgreeAgreementListener = (OnAgreeAgreementListener) context;
	    }
	} catch (ClassCastException e) {
	    LogUtils.e(context.toString() + "must implements OnAgreeAgreementListener");
	}
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

	mContext = getActivity();

	mDialog = new Dialog(mContext, R.style.MaterialDialogStyle);
	View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement, null);

	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	mDialog.setContentView(view);
	mDialog.setCanceledOnTouchOutside(false);
	mDialog.setCancelable(false);
	// Cancel is turned off on both the Dialog and the fragment, since DialogFragment pushes its
	// own cancelable flag onto the dialog.
	setCancelable(false);

	Window dialogWindow = mDialog.getWindow();
	dialogWindow.setGravity(Gravity.CENTER);
	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	lp.gravity = Gravity.CENTER;
	lp.dimAmount = 0.5f;
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	dialogWindow.setAttributes(lp);
	dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	/* UI控件 */
	tv_dialog_agreement = view.findViewById(R.id.tv_dialog_agreement);
	btn_dialog_refuse_agreement = view.findViewById(R.id.btn_dialog_refuse_agreement);
	btn_dialog_agree_agreement = view.findViewById(R.id.btn_dialog_agree_agreement);

	/* OnClickListener */
	tv_dialog_agreement.setOnClickListener(this);
	btn_dialog_refuse_agreement.setOnClickListener(this);
	btn_dialog_agree_agreement.setOnClickListener(this);

	// Returning true for KEYCODE_BACK consumes every back event, both down and up, so back neither
	// closes the dialog nor passes through; other keys return false and take the default path.
	mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

	/* 加载数据 */
	initData();

	return mDialog;
    }

    private void initData() {
	mContext = getActivity();

	setAgreementLink();
    }

    /**
     * Taps on tv_dialog_agreement also arrive here but match no case, so only the two buttons act;
     * link taps are handled by the spans instead.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.btn_dialog_agree_agreement:
		if (onAgreeAgreementListener != null) {
		    onAgreeAgreementListener.onAgree();
		}
		dismiss();
		break;
	    case R.id.btn_dialog_refuse_agreement:
		if (onAgreeAgreementListener != null) {
		    onAgreeAgreementListener.onRefuse();
		}
		dismiss();
		break;
	}
    }

    /**
     * Clears spans and text before appending, so a rebuild on a recreated dialog starts from an
     * empty builder instead of adding a second copy. The offsets taken between appends bound each
     * mark: with a 10-char intro and a 6-char agreement mark, the first span is [10,16).
     */
    private void setAgreementLink() {
	String agreementMark = getString(R.string.text_agree_user_service_agreement_mark);
	String privacyMark = getString(R.string.text_privacy_policy_mark);
	mBuilder.clearSpans();
	mBuilder.clear();
	mBuilder.append(getString(R.string.text_click_read));
	int start1 = mBuilder.length();
	mBuilder.append(agreementMark);
	int end1 = mBuilder.length();
	mBuilder.append(getString(R.string.text_and));
	int start2 = mBuilder.length();
	mBuilder.append(privacyMark);
	int end2 = mBuilder.length();
	// Both spans launch WebActivity and differ only in the keyType extra.
	ClickableSpan agreementSpan = new ClickableSpan() {
	    @Override
	    public void onClick(@NonNull View widget) {
		Intent userServiceAgreementIntent = new Intent(mContext, WebActivity.class);
		userServiceAgreementIntent.putExtra("keyType", 3);
		startActivity(userServiceAgreementIntent);
	    }

	    // Called before the span text is drawn; sets the link color and drops the underline.
	    @Override
	    public void updateDrawState(@NonNull TextPaint ds) {
		ds.setColor(ContextCompat.getColor(mContext, R.color.color_6b95ea));
		ds.setUnderlineText(false);
	    }
	};
	mBuilder.setSpan(agreementSpan, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	ClickableSpan privacySpan = new ClickableSpan() {
	    @Override
	    public void onClick(@NonNull View widget) {
		Intent privacyPolicyIntent = new Intent(mContext, WebActivity.class);
		privacyPolicyIntent.putExtra("keyType", 4);
		startActivity(privacyPolicyIntent);
	    }

	    @Override
	    public void updateDrawState(@NonNull TextPaint ds) {
		ds.setColor(ContextCompat.getColor(mContext, R.color.color_6b95ea));
		ds.setUnderlineText(false);
	    }
	};
	mBuilder.setSpan(privacySpan, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	// LinkMovementMethod is needed for ClickableSpans to receive taps; a transparent highlight
	// keeps a pressed link from being tinted.
	tv_dialog_agreement.setHighlightColor(Color.TRANSPARENT);
	tv_dialog_agreement.setMovementMethod(LinkMovementMethod.getInstance());
	tv_dialog_agreement.setText(mBuilder);
    }

    @Override
    public void dismiss() {
	super.dismiss();
    }

}
