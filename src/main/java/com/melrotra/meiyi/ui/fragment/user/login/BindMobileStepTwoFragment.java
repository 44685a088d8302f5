/*
 * Second step of binding a phone number: it requests an SMS code for the number passed in, runs a
 * 60-second resend countdown on the get-code view, and submits the typed code with the user id to
 * bind the number. A successful bind returns login data, which is saved locally, passed to two
 * Flutter plugins, and followed by a restart into MainActivity on a fresh task. The mobile and
 * userId fields are shared by sendSMS, doBindMobile and setBindMobileInfo, so the host can swap in
 * a new number without creating a new fragment. The countdown starts only after the SMS request
 * succeeds and is torn down in onDestroy.
 */
package com.melrotra.meiyi.ui.fragment.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.melrovel.library.help.time.TimeCount;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.MCountDownListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.entity.user.login.LoginJson;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;
import com.melrotra.meiyi.flutter.plugin.MelrotraCloudWFlutterPlugin;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.HashMap;

/**
 * 绑定手机第二步
 */
public class BindMobileStepTwoFragment extends BaseFragment implements MCountDownListener {

    private BorderTextView tv_bind_mobile_get_code;//获取验证码
    private MEditText et_bind_mobile_code;//输入验证码
    private MButton btn_bind_mobile_done;//完成按钮
    /**
     * Resend countdown, created in onInitData and set to null in onDestroy, which is why each use
     * checks for null first.
     */
    private TimeCount mTimeCount;
    private String userId;//用户user_id，从上一步操作中传递过来的
    /**
     * Target number, read from the arguments and replaceable through setBindMobileInfo.
     */
    private String mobile;
    /**
     * Reused on every tick to build the countdown label rather than allocating new text each
     * second.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * 创建绑定手机第二步
     *
     * @param mobile 绑定手机号
     */
    public static BindMobileStepTwoFragment newInstance(String mobile, String userId) {
        Bundle args = new Bundle();
        args.putString("keyUserId", userId);
        // These keys must match the getStringArguments calls in onInitData.
        args.putString("keyMobile", mobile);
        BindMobileStepTwoFragment fragment = new BindMobileStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitView(View rootView) {
        tv_bind_mobile_get_code = (BorderTextView) findViewById(R.id.tv_bind_mobile_get_code);
        et_bind_mobile_code = (MEditText) findViewById(R.id.et_bind_mobile_code);
        btn_bind_mobile_done = (MButton) findViewById(R.id.btn_bind_mobile_done);
    }

    @Override
    protected void onInitData() {
        // 60000 ms in total with a 1000 ms interval gives about one tick per second for one
        // minute.
        mTimeCount = new TimeCount(60 * 1000, 1000);
        mTimeCount.setCountDownListener(this);
        userId = getStringArguments("keyUserId");
        mobile = getStringArguments("keyMobile");
        // The first code is requested as soon as the data is set, with no tap needed; the views
        // from onInitView must already exist because the timer started on success updates them.
        sendSMS();
    }

    @Override
    protected void onInitListener() {
        tv_bind_mobile_get_code.setOnClickListener(this);
        btn_bind_mobile_done.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.tv_bind_mobile_get_code) {
            //发送绑定短信
            sendSMS();
        } else if (vId == R.id.btn_bind_mobile_done) {
            //绑定手机
            doBindMobile();
        }
    }

    @Override
    public void onTimerTick(long millisUntilFinished) {
        // Spans and text are cleared before appending, so the label holds only the current count.
        mBuilder.clearSpans();
        mBuilder.clear();
        // Integer division truncates, e.g. 59400 ms left shows as "59S".
        mBuilder.append(String.valueOf(millisUntilFinished / 1000));
        mBuilder.append("S");
        // The view stays disabled for the whole countdown, and setBindMobileInfo reads that state
        // to tell whether a code was sent recently.
        tv_bind_mobile_get_code.setEnabled(false);
        tv_bind_mobile_get_code.setText(mBuilder);
    }

    @Override
    public void onTimerFinish() {
        // Once the minute has passed, the view is enabled again with the resend label.
        tv_bind_mobile_get_code.setText(getString(R.string.text_resend_code));
        tv_bind_mobile_get_code.setEnabled(true);
    }

    /**
     * 重设绑定手机号码
     *
     * @param mobile 手机号
     */
    public void setBindMobileInfo(String mobile, String userId) {
        // Returns early when the same number arrives while the countdown is running, so repeated
        // calls do not send another SMS; a new number, or the same one after the countdown has
        // ended, goes on to send. It reads the get-code view, so it may only be called after
        // onInitView.
        if (this.mobile != null && this.mobile.equals(mobile) && !tv_bind_mobile_get_code.isEnabled()) return;
        this.mobile = mobile;
        this.userId = userId;
        if (mTimeCount != null) {
            // Stops the old countdown; the label is reset by hand below, and sendSMS starts a new
            // countdown only when its request succeeds.
            mTimeCount.cancel();
        }
        tv_bind_mobile_get_code.setText(R.string.text_get_verification_code);
        tv_bind_mobile_get_code.setEnabled(true);
        sendSMS();
    }

    /**
     * 绑定手机
     */
    private void doBindMobile() {
        String code = StringUtils.getEditTextString(et_bind_mobile_code.getText());
        // Only emptiness is checked here; the server judges whether the code is right.
        if (StringUtils.isEmpty(code)) {
            //请输入验证码
            ToastUtils.showShort(R.string.text_please_input_verification_code);
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance()
                .doBindMobile(mobile, code, userId, new APIRequestCallback<LoginJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(LoginJson loginJson) {
                        //绑定成功
                        doLoginSuccess(loginJson.getData());
                    }

                    // On failure only the message is shown, and the typed code stays in the field
                    // for another try.
                    @Override
                    public void onError(Tuple2<Integer, String> errorTuple) {
                        //绑定失败
                        ToastUtils.showShort(errorTuple._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * 登录成功处理
     *
     * @param loginInfo 登录成功的用户信息
     */
    private void doLoginSuccess(LoginJson.LoginUserInfo loginInfo) {
        // The login fields are copied and saved before MainActivity starts, so the stored session
        // is in place when the new task begins.
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        userInfoEntity.setUserToken(loginInfo.getToken());
        userInfoEntity.setUserId(loginInfo.getId());
        userInfoEntity.setUserName(loginInfo.getNickName());
        userInfoEntity.setAvatar(loginInfo.getHeadPortrait());
        userInfoEntity.setInviteCode(loginInfo.getInviteCode());
        userInfoEntity.setMobile(loginInfo.getPhone());
        userInfoEntity.setUserRole(loginInfo.getUserType());
        userInfoEntity.setCompany(loginInfo.getCompany());
        userInfoEntity.setIsNameSelect(loginInfo.getIsNameSelect());
        SharedPreUtils.getInstance().saveUserInfo(userInfoEntity);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfoEntity.getUserToken());
        params.put("userId", userInfoEntity.getUserId());
        params.put("userName", userInfoEntity.getUserName());
        params.put("phone", userInfoEntity.getMobile());
        // The company may be missing, so it goes through getNoNullString; the other values are put
        // into the map as returned.
        params.put("companyName", StringUtils.getNoNullString(userInfoEntity.getCompany()));
        //Flutter部分用户信息存储
        MelrotraCloudWFlutterPlugin melrotraCloudWFlutterPlugin = (MelrotraCloudWFlutterPlugin)
                App.getInstance().getFlutterEngine().getPlugins().get(MelrotraCloudWFlutterPlugin.class);
        // The plugin lookup returns null when the plugin is not registered on the engine, and the
        // call is then skipped; the tracking plugin below uses the same check.
        if (null != melrotraCloudWFlutterPlugin) {
            melrotraCloudWFlutterPlugin.invokeMethod("userInfo", params);
        }
        //用户登录状态流量跟踪
        AppTrackPlugin appTrackPlugin = (AppTrackPlugin)
                App.getInstance().getFlutterEngine().getPlugins().get(AppTrackPlugin.class);
        if (null != appTrackPlugin) {
            appTrackPlugin.invokeMethod("begin", "login");
        }
        Intent homeIntent = new Intent(mContext, MainActivity.class);
        //清除登录页面，重新启动主页面，跳转到主页面
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The combined flags make MainActivity the root of a new task, so Back cannot return to
        // this binding flow.
        startActivity(homeIntent);
        finish();
    }

    /**
     * 发送绑定短信
     */
    private void sendSMS() {
        // The number comes from arguments or setBindMobileInfo rather than from typing, yet it is
        // checked again because either path can pass any string.
        if (StringUtils.isEmpty(mobile)) {
            //请输入手机号
            ToastUtils.showShort(R.string.text_please_input_mobile_num);
            return;
        }
        //校验输入的手机号
        if (!StringUtils.isPhone(mobile)) {
            //请输入正确的手机号
            ToastUtils.showShort(R.string.text_please_input_true_mobile);
            return;
        }
        if (mTimeCount != null) {
            // Any running countdown is cancelled before a new code is requested.
            mTimeCount.cancel();
        }
        showLoadingDialog();
        CommonApiIO.getInstance().doLoginSendSms(mobile, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson stringJson) {
                //发送成功
                if (mTimeCount != null) {
                    // The null check covers a reply that arrives after onDestroy has cleared the
                    // timer, so no countdown starts for a destroyed screen.
                    mTimeCount.start();
                }
            }

            // On failure no countdown is started, and the server message is shown.
            @Override
            public void onError(Tuple2<Integer, String> errorTuple) {
                //发送失败
                ToastUtils.showShort(errorTuple._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mTimeCount != null) {
            // The listener is detached first, so the timer keeps no reference back to this
            // fragment once it is released.
            mTimeCount.setCountDownListener(null);
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_bind_mobile_step_two;
    }
}
