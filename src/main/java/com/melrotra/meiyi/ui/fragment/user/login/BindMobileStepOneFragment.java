/*
 * First step of binding a phone number: it checks the typed number and hands it to the host
 * activity, which must implement OnBindMobileStepChangeListener to go on. The listener comes from
 * the context in onAttach; if that cast fails the error is only logged, and a valid number then
 * leads nowhere. An empty or malformed number gets a toast and stops there. No SMS is sent from
 * this fragment.
 */
package com.melrotra.meiyi.ui.fragment.user.login;

import android.content.Context;
import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnBindMobileStepChangeListener;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 绑定手机页面
 */
public class BindMobileStepOneFragment extends BaseFragment {

    private MTextView tv_bind_mobile_area_code;//手机区号
    private MEditText et_bind_mobile_num;//输入手机号
    private MButton btn_bind_mobile_get_code;//获取验证码
    /**
     * Host activity callback set in onAttach; stays null when the activity does not implement the
     * interface.
     */
    private OnBindMobileStepChangeListener onBindMobileStepChangeListener;

    /**
     * 创建绑定手机页面
     */
    public static BindMobileStepOneFragment newInstance() {
        return new BindMobileStepOneFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The ClassCastException is caught instead of thrown, so a host without the interface
            // does not crash the screen, but the next step is then silently disabled.
            onBindMobileStepChangeListener = (OnBindMobileStepChangeListener) context;
        } catch (ClassCastException e) {
            LogUtils.e(context.toString() + "must implement OnBindMobileStepChangeListener");
        }
    }

    @Override
    protected void onInitView(View rootView) {
        tv_bind_mobile_area_code = (MTextView) findViewById(R.id.tv_bind_mobile_area_code);
        et_bind_mobile_num = (MEditText) findViewById(R.id.et_bind_mobile_num);
        btn_bind_mobile_get_code = (MButton) findViewById(R.id.btn_bind_mobile_get_code);
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitListener() {
        tv_bind_mobile_area_code.setOnClickListener(this);
        btn_bind_mobile_get_code.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.btn_bind_mobile_get_code) {
            //进入下一步
            doNextStep();
        }
    }

    /**
     * 进入下一步
     */
    private void doNextStep() {
        String mobileStr = StringUtils.getEditTextString(et_bind_mobile_num.getText());
        // Checks run in order, emptiness first and then the StringUtils.isPhone format check, so
        // an empty field gets its own message rather than the malformed-number one.
        if (StringUtils.isEmpty(mobileStr)) {
            //请输入手机号
            ToastUtils.showShort(R.string.text_please_input_mobile_num);
        } else if (!StringUtils.isPhone(mobileStr)) {
            //请输入正确的手机号
            ToastUtils.showShort(R.string.text_please_input_true_mobile);
        } else {
            //下一步
            if (null != onBindMobileStepChangeListener) {
                // Only the validated number goes to the host activity; without a listener the tap
                // has no visible effect.
                onBindMobileStepChangeListener.onStepOneChange(mobileStr);
            }
        }
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_bind_mobile_step_one;
    }
}
