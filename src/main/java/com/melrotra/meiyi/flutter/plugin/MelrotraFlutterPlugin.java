/*
 * Bridges a Flutter engine and the host Android app over one method channel. Dart calls arrive in
 * onMethodCall, which answers in one of four ways: it returns values read from UserInfoSingleton,
 * finishes or redirects the attached activity, posts EventBus refresh events, or logs out. The
 * activity field is set when the engine binds to an activity and cleared when it unbinds, so calls
 * that need the activity do nothing while it is detached. invokeMethod lets native code call into
 * Dart on the same channel, but only after onAttachedToEngine has created it.
 */
package com.melrotra.meiyi.flutter.plugin;

import android.app.Activity;
import android.content.Intent;

import com.melrotra.meiyi.common.help.LogoutHelp;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.event.RefreshCollectChangeEvent;
import com.melrotra.meiyi.entity.event.RefreshShoppingCartEvent;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.utils.ActivityUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.greenrobot.eventbus.EventBus;

public class MelrotraFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    private MethodChannel channel;
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side opens, or its calls never reach this
        // handler.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "supmet.flutter.channel");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each branch replies through result exactly once, so the Dart future always completes;
        // unknown method names end in notImplemented.
        if ("token".equals(call.method)) {//获取 token
            result.success(UserInfoSingleton.getInstance().getGlobalUserToken());
        } else if ("getUserId".equals(call.method)) { //获取用户id
            result.success(UserInfoSingleton.getInstance().getGlobalUserId());
        } else if ("phone".equals(call.method)) { //手机号
            result.success(UserInfoSingleton.getInstance().getGlobalUserMobile());
        } else if ("nameQueryStatus".equals(call.method)) { //名称查询状态
            result.success(UserInfoSingleton.getInstance().getGlobalUserIsNameSelect());
        } else if ("exit".equals(call.method)) {//退出当前activity
            // activity is null between detach and reattach, for example during a configuration
            // change; the call still replies with null success.
            if (activity != null) {
                activity.finish();
            }
            result.success(null);
        } else if ("login".equals(call.method)) { //login 重新登录
            if (activity != null) {
                // Runs only while an activity is attached; the reply is null success in either
                // case.
                ActivityUtils.isLogined(activity, true);
            }
            result.success(null);
        } else if ("refreshShoppingCart".equals(call.method)) { //刷新购物车
            EventBus.getDefault().post(new RefreshShoppingCartEvent());
            result.success(null);
        } else if ("refreshCollect".equals(call.method)) { //刷新收藏
            // Posts two events in this order, user info first and then the collect change, both on
            // the default bus.
            EventBus.getDefault().post(new RefreshUserInfoEvent());
            EventBus.getDefault().post(new RefreshCollectChangeEvent());
            result.success(null);
        } else if ("logout_account".equals(call.method)) {  // 退出登录
            LogoutHelp.doLogout(true);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        // Removes this handler so later Dart calls on the channel are no longer routed here.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach;
        // onReattachedToActivityForConfigChanges restores the activity through
        // onAttachedToActivity.
        onDetachedFromActivity();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        if (activityPluginBinding != null) {
            this.activity = activityPluginBinding.getActivity();
            // Registers this plugin for activity results; see onActivityResult for how they are
            // handled.
            activityPluginBinding.addActivityResultListener(this);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    /**
     * Fire-and-forget call into Dart; if the engine has not attached yet, channel is null and
     * nothing is sent.
     */
    public void invokeMethod(String method, Object arguments) {
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    /**
     * callback receives Dart's reply; when channel is null the call is skipped and callback is
     * never invoked.
     */
    public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
        if (channel != null) {
            channel.invokeMethod(method, arguments, callback);
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false marks every result as not handled, so other listeners still receive it.
        return false;
    }
}
