/*
 * Shows a full-width sheet at the bottom of the screen that asks the user to accept a service
 * agreement and a privacy policy, and reports the answer through OnAgreeAgreementListener.
 * onAttach finds the listener, onCreateDialog builds the window and wires both buttons, and
 * initData fills the text with two links that each open WebActivity. Each button calls the
 * listener, when one was found, and then dismisses.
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

public class AgreementBottomDialog extends BaseDialogFragment implements
	View.OnClickListener {
    /**
     * UI控件
     */
    private MTextView tv_dialog_agreement_name;
    private Button btn_dialog_agreement_cancel;
    private Button btn_dialog_agreement_continue;

    /**
     * 自定义对象
     */
    private Dialog mDialog;
    /**
     * Stays null when neither the parent fragment nor the host implements the interface; onClick
     * then only dismisses.
     */
    private OnAgreeAgreementListener onAgreeAgreementListener;

    public static AgreementBottomDialog newInstance() {
	return new AgreementBottomDialog();
    }

    /**
     * A nested dialog reports to its parent fragment and a top-level one to its host context; a
     * failed cast is logged instead of thrown.
     */
    @Override
    public void onAttach(Context context) {
	super.onAttach(context);
	try {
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

	mDialog = new Dialog(mContext, R.style.AddCartDialogStyle);
	View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement_bottom, null);

	// Has to come before setContentView, because a window feature cannot be requested once content
	// is set.
	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	mDialog.setContentView(view);
	mDialog.setCanceledOnTouchOutside(false);
	mDialog.setCancelable(false);
	// The fragment flag is set as well because DialogFragment applies its own cancelable setting
	// to its dialog, so back presses and outside taps leave it open.
	setCancelable(false);

	Window dialogWindow = mDialog.getWindow();
	dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	lp.gravity = Gravity.BOTTOM;
	lp.dimAmount = 0.5f;
	// MATCH_PARENT width with bottom gravity stretches the sheet along the bottom edge, and
	// FLAG_DIM_BEHIND with dimAmount 0.5 darkens the screen behind it to half.
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	dialogWindow.setAttributes(lp);
	dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	/* UI控件 */
	tv_dialog_agreement_name = view.findViewById(R.id.tv_dialog_agreement_name);
	btn_dialog_agreement_cancel = view.findViewById(R.id.btn_dialog_agreement_cancel);
	btn_dialog_agreement_continue = view.findViewById(R.id.btn_dialog_agreement_continue);

	/* OnClickListener */
	btn_dialog_agreement_cancel.setOnClickListener(this);
	btn_dialog_agreement_continue.setOnClickListener(this);

	/* 加载数据 */
	initData();

	return mDialog;
    }

    private void initData() {
	mContext = getActivity();

	setAgreementLink();
    }

    /**
     * The listener is told first and the dialog is dismissed after, so an unset listener never
     * keeps the dialog from closing.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.btn_dialog_agreement_cancel:
		if (onAgreeAgreementListener != null) {
		    onAgreeAgreementListener.onRefuse();
		}
		dismiss();
		break;
	    case R.id.btn_dialog_agreement_continue:
		if (onAgreeAgreementListener != null) {
		    onAgreeAgreementListener.onAgree();
		}
		dismiss();
		break;
	    default:
		break;
	}
    }

    /**
     * Appends intro, agreement mark, connector and privacy mark, recording offsets around each
     * mark so each span covers exactly that mark; with an 8-char intro, 6-char marks and a 1-char
     * connector, the spans are [8,14) and [15,21).
     */
    private void setAgreementLink() {
	String agreementMark = getString(R.string.text_agree_user_service_agreement_mark);
	String privacyMark = getString(R.string.text_privacy_policy_mark);
	SpannableStringBuilder mBuilder = new SpannableStringBuilder();
	mBuilder.append(getString(R.string.text_i_have_read_and_agree));
	int start1 = mBuilder.length();
	mBuilder.append(agreementMark);
	int end1 = mBuilder.length();
	mBuilder.append(getString(R.string.text_and));
	int start2 = mBuilder.length();
	mBuilder.append(privacyMark);
	int end2 = mBuilder.length();
	// Both spans open WebActivity and differ only in the keyType extra they pass.
	ClickableSpan agreementSpan = new ClickableSpan() {
	    @Override
	    public void onClick(@NonNull View widget) {
		Intent userServiceAgreementIntent = new Intent(mContext, WebActivity.class);
		userServiceAgreementIntent.putExtra("keyType", 3);
		startActivity(userServiceAgreementIntent);
	    }

	    // Called by the framework before the span's text is drawn; gives the link the app's link
	    // color without an underline.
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
	// LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight hides
	// the tint a pressed link would otherwise get.
	tv_dialog_agreement_name.setHighlightColor(Color.TRANSPARENT);
	tv_dialog_agreement_name.setMovementMethod(LinkMovementMethod.getInstance());
	tv_dialog_agreement_name.setText(mBuilder);
    }

    @Override
    public void dismiss() {
	super.dismiss();
    }

}
