/*
 * Signs a user in either by phone number plus SMS code or through the Tencent OpenSDK (WeChat)
 * authorization. The WeChat result arrives back here as a WXLoginEvent over EventBus. Both paths
 * require the agreement checkbox, whose text carries two clickable links, and both end in
 * doLoginSuccess. That method saves the user, pushes the details to Flutter plugins and restarts
 * MainActivity in a fresh task. A WeChat account that the server reports as not yet bound is sent
 * to BindMobileActivity instead. A 60-second TimeCount drives the resend label after each
 * successful SMS request, and onDestroy detaches the timer, the WX API and the EventBus
 * subscription.
 */
package com.melrotra.meiyi.ui.activity.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.melrovel.library.help.time.TimeCount;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.MCountDownListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnAgreeAgreementListener;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.event.WXLoginEvent;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.entity.user.login.LoginJson;
import com.melrotra.meiyi.entity.user.login.WXLoginJson;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;
import com.melrotra.meiyi.flutter.plugin.MelrotraCloudWFlutterPlugin;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.widget.dialog.AgreementBottomDialog;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrotra.meiyi.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseTranBarActivity
        implements MCountDownListener,
        OnNavigationBarClickListener,
        OnAgreeAgreementListener {
    private NavigationBarLayout nav_login;
    private IWXAPI mIWXApi;
    private MEditText et_login_mobile, et_invite_code, et_login_code;
    private MTextView tv_login_get_code, tv_login_agreement;
    private MButton btn_login_now;
    private ImageView iv_login_by_wx;
    private TimeCount mTimeCount;

    /**
     * Only changed through switchAgree. doLogin and the WX button both check it before doing
     * anything.
     */
    private boolean isAgreeAgreement = false;//是否同意用户协议
    /**
     * Set by either ClickableSpan and cleared by the next tap handled in widgetClick, so that tap
     * is swallowed once.
     */
    private boolean isClickLinkSpan = false;//是否点击协议文字，只有为false的时候才能改变勾选状态

    /**
     * Shared by setAgreementLink and onTimerTick, and each clears both spans and text before
     * building its own content.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Static flag that is true only between onResume and onPause of a LoginActivity instance.
     */
    public static boolean isActive;

    @Override
    protected void onInitView() {
        nav_login = findViewById(R.id.nav_login);
        et_login_mobile = findViewById(R.id.et_login_mobile);
        et_invite_code = findViewById(R.id.et_invite_code);
        et_login_code = findViewById(R.id.et_login_code);
        tv_login_get_code = findViewById(R.id.tv_login_get_code);
        tv_login_agreement = findViewById(R.id.tv_login_agreement);
        iv_login_by_wx = findViewById(R.id.iv_login_by_wx);
        btn_login_now = findViewById(R.id.btn_login_now);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Total of 60 000 ms ticking every 1 000 ms. It is started only from the SMS success
        // callback.
        mTimeCount = new TimeCount(60 * 1000, 1000);

        setAgreementLink();
    }

    @Override
    protected void onInitListener() {
        nav_login.setOnNavigationBarClickListener(this);
        tv_login_get_code.setOnClickListener(this);
        btn_login_now.setOnClickListener(this);
        tv_login_agreement.setOnClickListener(this);
        iv_login_by_wx.setOnClickListener(this);
        mTimeCount.setCountDownListener(this);

        // Registers only when not already registered, since EventBus rejects a second registration
        // of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_now:
                doLogin();
                break;
            case R.id.tv_login_get_code:
                sendSMS();
                break;
            case R.id.tv_login_agreement:
                // A tap on a link span also reaches this click handler. The flag that the span set
                // drops that one tap, so opening an agreement page does not toggle the checkbox.
                if (isClickLinkSpan) {
                    isClickLinkSpan = false;
                    return;
                }

                switchAgree(!isAgreeAgreement);
                break;
            case R.id.iv_login_by_wx:
                // Without agreement, the bottom dialog is shown instead. Its onAgree callback
                // ticks the box and continues with sendWXReq.
                if (!isAgreeAgreement) {
                    AgreementBottomDialog
                            .newInstance()
                            .show(getSupportFragmentManager(), "agreement_dialog");

                    return;
                }

                sendWXReq();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    public void onTimerTick(long millisUntilFinished) {
        mBuilder.clearSpans();
        mBuilder.clear();
        // Whole seconds left, truncated. For example, 45 300 ms gives 45, and the label reads
        // "45S".
        mBuilder.append(String.valueOf(millisUntilFinished / 1000));
        mBuilder.append("S");
        // Kept disabled for the whole countdown so a new code cannot be requested until
        // onTimerFinish re-enables it.
        tv_login_get_code.setEnabled(false);
        tv_login_get_code.setText(mBuilder);
    }

    @Override
    public void onTimerFinish() {
        // Switches the label to the resend text once the 60 seconds run out.
        tv_login_get_code.setText(getString(R.string.text_resend_code));
        tv_login_get_code.setEnabled(true);
    }

    @Override
    public void onAgree() {
        // Agreeing from the dialog checks the box and goes straight on to authorization without a
        // second tap.
        switchAgree(true);
        sendWXReq();
    }

    @Override
    public void onRefuse() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXLoginEvent event) {
        // A missing event or a missing code is reported as an authorization failure and no server
        // call is made.
        if (event == null || event.getCode() == null) {
            ToastUtils.showShort(getString(R.string.text_auth_fail));
            return;
        }

        doAuthLogin(event.getCode());
    }

    private void sendWXReq() {
        if (mIWXApi == null) {
            // The API object is created and registered once, on first use, then reused. onDestroy
            // unregisters it.
            mIWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            mIWXApi.registerApp("YOUR_WX_APP_ID");
        }

        // Stops with a toast when the WeChat app is absent, since the request would have nowhere
        // to go.
        if (!mIWXApi.isWXAppInstalled()) {
            ToastUtils.showShort(getString(R.string.text_wx_is_not_install));
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "melrotra_wx_login";
        mIWXApi.sendReq(req);
    }

    private void doAuthLogin(String code) {
        showLoadingDialog();
        UserApiIO.getInstance()
                .doWXLogin(code, new APIRequestCallback<WXLoginJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(WXLoginJson json) {
                        // A bind status of "1" means the account is already linked, and the user
                        // logs in directly. Any other value, including null, opens
                        // BindMobileActivity with the third-party id as "keyUserId" and closes
                        // this screen.
                        if ("1".equals(json.getData().getBindStatus())) {//登录成功
                            doLoginSuccess(json.getData().getAppUserDO());
                        } else {
                            startActivity(new Intent(mContext, BindMobileActivity.class)
                                    .putExtra("keyUserId", json.getData().getThirdPartyId()));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    private void doLogin() {
        // The agreement check runs before any field validation, so an unchecked box is reported
        // first.
        if (!isAgreeAgreement) {
            ToastUtils.showShort(R.string.text_please_agree_user_service_agreement);
            return;
        }

        String phone = StringUtils.getEditTextString(et_login_mobile.getText());
        String smsCode = StringUtils.getEditTextString(et_login_code.getText());
        String inviteMobile = StringUtils.getEditTextString(et_invite_code.getText());

        // Validation stops at the first failing check, each of which shows its own toast: empty
        // phone, malformed phone, then empty code.
        if (ToastUtils.showEmptyShortToast(phone, R.string.text_please_input_mobile_num))
            return;
        if (ToastUtils.showNotPhoneShortToast(phone, R.string.text_please_input_true_mobile))
            return;

        if (ToastUtils.showEmptyShortToast(smsCode, R.string.text_please_input_verification_code))
            return;

        // The invitation number is optional. It is format-checked only when entered, and is sent
        // as typed even when empty.
        if (!StringUtils.isEmpty(inviteMobile)) {
            if (ToastUtils.showNotPhoneShortToast(inviteMobile, R.string.text_please_input_true_recommender_mobile))
                return;
        }

        // The loading dialog is dismissed in onComplete, which is the only place shown that closes
        // it for this request.
        showLoadingDialog();
        UserApiIO.getInstance()
                .doLogin(phone, smsCode, inviteMobile, new APIRequestCallback<LoginJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(LoginJson json) {
                        doLoginSuccess(json.getData());
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * Shared by both login paths. The WX path passes the user object nested in its response.
     */
    private void doLoginSuccess(LoginJson.LoginUserInfo userInfo){
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        userInfoEntity.setUserToken(userInfo.getToken());
        userInfoEntity.setUserId(userInfo.getId());
        userInfoEntity.setUserName(userInfo.getNickName());
        userInfoEntity.setAvatar(userInfo.getHeadPortrait());
        userInfoEntity.setInviteCode(userInfo.getInviteCode());
        userInfoEntity.setMobile(userInfo.getPhone());
        userInfoEntity.setUserRole(userInfo.getUserType());
        userInfoEntity.setCompany(userInfo.getCompany());
        userInfoEntity.setIsNameSelect(userInfo.getIsNameSelect());
        // The user is saved before the Flutter calls and navigation, so MainActivity can read it
        // on start.
        SharedPreUtils.getInstance().saveUserInfo(userInfoEntity);


        //将用户信息传至flutter
        Map<String,Object> params = new HashMap<>();
        params.put("token",userInfoEntity.getUserToken());
        params.put("userId",userInfoEntity.getUserId());
        params.put("userName",userInfoEntity.getUserName());
        params.put("phone",userInfoEntity.getMobile());
        // Company may be missing. It is replaced with a non-null string, while the other values
        // are passed as stored.
        params.put("companyName", StringUtils.getNoNullString(userInfoEntity.getCompany()));
        // Plugins are looked up on the app's shared Flutter engine. A plugin that is not
        // registered comes back null and its call is skipped.
        MelrotraCloudWFlutterPlugin melrotraCloudWFlutterPlugin = (MelrotraCloudWFlutterPlugin) App.getInstance().getFlutterEngine().getPlugins().get(MelrotraCloudWFlutterPlugin.class);
        if(melrotraCloudWFlutterPlugin != null){
            melrotraCloudWFlutterPlugin.invokeMethod("userInfo",params);
        }


        AppTrackPlugin appTrackPlugin = (AppTrackPlugin) App.getInstance().getFlutterEngine().getPlugins().get(AppTrackPlugin.class);
        if(appTrackPlugin != null){
            appTrackPlugin.invokeMethod("begin","login");
        }

        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every existing activity, so back from
        // MainActivity cannot return to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    private void sendSMS() {
        String phone = StringUtils.getEditTextString(et_login_mobile.getText());

        // These checks mirror the first two in doLogin, but use plain toasts.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.text_please_input_mobile_num);
            return;
        }

        if (!StringUtils.isPhone(phone)) {
            ToastUtils.showShort(R.string.text_please_input_true_mobile);
            return;
        }

        showLoadingDialog();
        CommonApiIO.getInstance()
                .doLoginSendSms(phone, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson json) {
                        // The countdown starts only after the server accepts the request. The null
                        // check covers a callback arriving after onDestroy has cleared the timer.
                        if (mTimeCount != null) {
                            mTimeCount.start();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }


    //切换是否同意用户协议等条件
    private void switchAgree(boolean isAgree) {
        // While a link tap is pending, no change is made. This also holds when onAgree calls in
        // with true.
        if (isClickLinkSpan) {
            return;
        }

        // Returns early when the state is unchanged, so the drawable is only reset on a real
        // change.
        if (isAgreeAgreement == isAgree) {
            return;
        }

        isAgreeAgreement = isAgree;
        if (isAgree) {
            // The check icon is drawn as the left compound drawable, so tapping anywhere on the
            // text is what toggles it.
            tv_login_agreement.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_p, 0, 0, 0);
        } else {
            tv_login_agreement.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_n, 0, 0, 0);
        }
    }

    //设置同意协议的文字，添加点击
    private void setAgreementLink() {
        final String agreementMark = getString(R.string.text_agree_user_service_agreement_mark);
        final String privacyMark = getString(R.string.text_privacy_policy_mark);

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_i_have_read_and_agree));
        // Offsets are read from the builder length around each append, so each span covers exactly
        // its marked text. For example, a 7-character prefix followed by a 6-character mark gives
        // the span 7 to 13.
        int agreeStart = mBuilder.length();
        mBuilder.append(agreementMark);
        int agreeEnd = mBuilder.length();
        mBuilder.append(getString(R.string.text_and));
        int privacyStart = mBuilder.length();
        mBuilder.append(privacyMark);
        int privacyEnd = mBuilder.length();

        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isClickLinkSpan = true;
                // The flag must be set before the activity starts, because the same tap is then
                // delivered to widgetClick.
                startActivity(new Intent(mContext, WebActivity.class).putExtra("keyType", WebActivity.WEB_TYPE_USER_AGREEMENT));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_6b95ea));
                ds.setUnderlineText(false);
            }
        }, agreeStart, agreeEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isClickLinkSpan = true;
                startActivity(new Intent(mContext, WebActivity.class).putExtra("keyType", WebActivity.WEB_TYPE_PRIVACY_AGREEMENT));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_6b95ea));
                ds.setUnderlineText(false);
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the ClickableSpans receive no clicks. The transparent
        // highlight hides the tap highlight over the link text.
        tv_login_agreement.setHighlightColor(Color.TRANSPARENT);
        tv_login_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_login_agreement.setText(mBuilder);
    }

    @Override
    protected void onDestroy() {
        // The listener is detached and the timer cancelled before nulling it, so pending ticks
        // cannot update views of a destroyed activity.
        if (mTimeCount != null) {
            mTimeCount.setCountDownListener(null);
            mTimeCount.cancel();
            mTimeCount = null;
        }

        if (mIWXApi != null) {
            mIWXApi.unregisterApp();
        }

        // Unregisters so that EventBus stops delivering WXLoginEvent to this destroyed instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_login;
    }
}
