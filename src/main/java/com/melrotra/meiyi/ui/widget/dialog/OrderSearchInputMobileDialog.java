/*
 * Shows a centred dialog that cannot be cancelled, sends an SMS code to the mobile number passed
 * in the arguments, and hands the typed code back to the host. onCreateDialog builds the window
 * and views, then initData puts the number in the mobile field and creates a 60-second countdown
 * with one-second ticks. The get-code button calls the SMS API, and only a successful send starts
 * the countdown. Its ticks disable the button and show the remaining seconds until the finish
 * callback enables it again. Confirm passes the typed code to the listener without checking it
 * here, and both dismiss paths clear the timer.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.melrovel.library.help.time.TimeCount;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.MCountDownListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 弹窗 输入验证手机
 */
public class OrderSearchInputMobileDialog extends BaseDialogFragment implements View.OnClickListener, MCountDownListener {
    private Dialog mDialog;

    private MImageView iv_dialog_input_mobile_close;
    private MEditText et_dialog_input_mobile, et_dialog_input_mobile_code;
    private MButton btn_dialog_input_mobile_get_code, btn_dialog_input_mobile_sure;

    /**
     * Created once per dialog build and reused for each resend; once clearTimer sets it to null, a
     * later successful send no longer starts a countdown.
     */
    private TimeCount mTimeCount;

    private OnVerifyCodeSuccessListener onVerifyCodeSuccessListener;

    /**
     * doSendSms sends to this argument value, not to the current text of the mobile field.
     */
    private String mMobile;

    public static OrderSearchInputMobileDialog newInstance(String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("keyMobile", mobile);
        OrderSearchInputMobileDialog fragment = new OrderSearchInputMobileDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onVerifyCodeSuccessListener = (OnVerifyCodeSuccessListener) context;
        } catch (ClassCastException exception) {
            // A host that does not implement the interface only gets an error logged, and the
            // entered code is then not delivered.
            LogUtils.e(context.toString() + " must implement OnVerifyCodeSuccessListener");
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        mDialog = new Dialog(mContext, R.style.MaterialDialogStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_search_input_dialog, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        //点击屏幕及按返回键，弹窗均不消失
        mDialog.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the dialog closes only through the close icon or a confirmed
        // code.
        mDialog.setCancelable(false);
        //利用Window设置中间显示且尺寸充满屏幕
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        iv_dialog_input_mobile_close = dialogView.findViewById(R.id.iv_dialog_input_mobile_close);
        et_dialog_input_mobile = dialogView.findViewById(R.id.et_dialog_input_mobile);
        et_dialog_input_mobile_code = dialogView.findViewById(R.id.et_dialog_input_mobile_code);
        btn_dialog_input_mobile_get_code = dialogView.findViewById(R.id.btn_dialog_input_mobile_get_code);
        btn_dialog_input_mobile_sure = dialogView.findViewById(R.id.btn_dialog_input_mobile_sure);

        iv_dialog_input_mobile_close.setOnClickListener(this);
        btn_dialog_input_mobile_get_code.setOnClickListener(this);
        btn_dialog_input_mobile_sure.setOnClickListener(this);

        // Must run after the findViewById calls, because initData writes into the mobile field.
        initData();

        return mDialog;
    }


    private void initData() {
        mContext = getActivity();
        //倒计时（保持同一个）
        mMobile = getStringExtra("keyMobile");
        // A 60000 ms total with a 1000 ms interval gives roughly one onTimerTick per second, for
        // example a time of 59000 shows 59.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setCountDownListener(this);

        et_dialog_input_mobile.setText(mMobile);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_input_mobile_close:
                dismiss();
                break;

            case R.id.btn_dialog_input_mobile_get_code:
                doSendSms();
                break;

            case R.id.btn_dialog_input_mobile_sure:
                // An empty code returns silently and the dialog stays open.
                String code = StringUtils.getEditTextString(et_dialog_input_mobile_code.getText());
                if (StringUtils.isEmpty(code)) {
                    return;
                }
                if (null != onVerifyCodeSuccessListener)
                    onVerifyCodeSuccessListener.onInputCodeSuccess(code);
                dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
        // Stops the countdown before the base dismiss so no tick reaches the removed views.
        clearTimer();
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        clearTimer();
        super.onDismiss(dialogInterface);
    }

    private void clearTimer() {
        if (null != mTimeCount) {
            // The listener is detached before cancel so no callback reaches the button after
            // teardown. Nulling the field makes the second call, from dismiss followed by
            // onDismiss, a no-op.
            mTimeCount.setCountDownListener(null);
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public void onTimerTick(long time) {
        // Disabling on every tick keeps the button off for the whole countdown, which blocks a
        // resend.
        btn_dialog_input_mobile_get_code.setEnabled(false);
        // Integer division drops the milliseconds, for example a time of 45500 gives 45 for the
        // format placeholder.
        btn_dialog_input_mobile_get_code.setText(String.format(getString(R.string.text_format_resend_second), time / 1000));
    }

    @Override
    public void onTimerFinish() {
        // Restores the resend label and enables the button again.
        btn_dialog_input_mobile_get_code.setText(getString(R.string.text_resend_code));
        btn_dialog_input_mobile_get_code.setEnabled(true);
    }

    /**
     * 发送验证码
     */
    private void doSendSms() {
        // A missing number shows an error toast and stops before any request.
        if (StringUtils.isEmpty(mMobile)) {
            ToastUtils.showShort(R.string.text_exception_mobile);
            return;
        }

        // Closed again in onComplete.
        showLoadingDialog();

        CommonApiIO.getInstance().doSendSms(mMobile, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson entity) {
                // The countdown starts only after the send succeeds; the null check covers a
                // dismissal while the request was in flight.
                if (null != mTimeCount) {
                    mTimeCount.start();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Shows the message part of the error tuple; the button stays enabled so the user
                // can retry.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }


    public interface OnVerifyCodeSuccessListener {
        /**
         * 输入验证码
         */
        void onInputCodeSuccess(String code);
    }

}
