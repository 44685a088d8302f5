/*
 * Launch screen. It reads an optional deep link for the app's own scheme, host and "/ebookDetail"
 * path into a route map with eId and pId. After a 2000 ms delay through mHandler, it either shows
 * AgreementDialog, if the agreement has not been accepted yet, or opens the main screen. Accepting
 * saves the choice, initialises the SDKs and opens the main screen, while refusing closes the
 * page. When a route map exists, the Flutter home plugin receives it and a FlutterActivity on the
 * cached engine is opened on top of MainActivity. onDestroy sends a start-tracking call, but only
 * if the agreement has been accepted and a Flutter engine exists.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnAgreeAgreementListener;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;
import com.melrotra.meiyi.flutter.plugin.HomeFlutterPlugin;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.widget.dialog.AgreementDialog;
import com.melrotra.meiyi.utils.SharedPreUtils;

import io.flutter.embedding.android.FlutterActivity;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseTranBarActivity implements OnAgreeAgreementListener {
    private final int MSG_WHAT_NEXT = 0x01;
    private final int DELAY_MILLIS = 2000;
    /**
     * The delayed MSG_WHAT_NEXT message ends the splash wait. onDestroy removes any message still
     * pending, so a closed screen does not go on to the next step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //倒计时结束下一步
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_NEXT) {
                //  是否需要同意协议
                if (!SharedPreUtils.getInstance().isAgreeAgreement()) {
                    // commitAllowingStateLoss lets the dialog be added even if the delayed message
                    // arrives after the state was saved, a case in which a plain commit() would
                    // throw.
                    getSupportFragmentManager().beginTransaction()
                            .add(AgreementDialog.newInstance(), "agreement_dialog")
                            .commitAllowingStateLoss();
                } else {
                    showMainActivity();
                }

            }
        }
    };
    /**
     * Set only for a matching deep link. A non-null, non-empty map makes showMainActivity open the
     * Flutter route as well.
     */
    private Map<String, String> mParamsMap;


    @Override
    protected void onInitView() {
        //初始化View
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On recreation, the intent is replaced with an empty one, so the deep link is not
            // parsed again.
            setIntent(new Intent());
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            if ("appscheme".equals(scheme) && "www.app.example".equals(host)) {
                if ("/ebookDetail".equals(path)) {
                    mParamsMap = new HashMap<>();
                    mParamsMap.put("router", path);
                    // Missing query parameters are stored as null values under their keys.
                    mParamsMap.put("eId", uri.getQueryParameter("eId"));
                    mParamsMap.put("pId", uri.getQueryParameter("pId"));
                }
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, DELAY_MILLIS);
    }

    private void showMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent[] intents;
        // The push call goes to the home plugin before the FlutterActivity is built, and that
        // activity uses the same cached engine.
        if (mParamsMap != null && mParamsMap.size() > 0) {
            HomeFlutterPlugin homePlugin = (HomeFlutterPlugin) App.getInstance().getFlutterEngine().getPlugins().get(HomeFlutterPlugin.class);
            if (homePlugin != null) {
                homePlugin.invokeMethod("push", mParamsMap);
            }
            Intent flutterIntent = FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext);
            // startActivities puts the intents on the stack in array order, so the Flutter page
            // sits on top and back returns to MainActivity.
            intents = new Intent[]{mainIntent, flutterIntent};
        } else {
            intents = new Intent[]{mainIntent};
        }
        startActivities(intents);
        finish();
    }

    @Override
    protected void onInitListener() {
        //初始化监听事件
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything super saved, including fragment state, so a recreated screen does not
        // restore the agreement dialog.
        outState.clear();
    }

    private void doTrack() {
        // Tracking starts only after the agreement has been accepted and a Flutter engine exists.
        if (!SharedPreUtils.getInstance().isAgreeAgreement()) {
            return;
        }
        if (App.getInstance().getFlutterEngine() == null) {
            return;
        }
        AppTrackPlugin trackPlugin = (AppTrackPlugin) App.getInstance().getFlutterEngine()
                .getPlugins().get(AppTrackPlugin.class);
        if (trackPlugin != null) {
            trackPlugin.invokeMethod("begin", "start");
        }
    }

    @Override
    protected void onDestroy() {
        // doTrack runs on every destroy, including after onAgree or the handler's showMainActivity
        // have already finished this screen.
        doTrack();
        //页面销毁时，移除消息
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mParamsMap = null;
        super.onDestroy();
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onRefuse() {
        //拒绝则关闭页面
        finish();
    }

    @Override
    public void onAgree() {
        //同意
        SharedPreUtils.getInstance().saveAgreeAgreement(true);
        App.getInstance().initAllSDK();
        showMainActivity();
    }
}
