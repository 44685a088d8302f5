/*
 * Flutter plugin on the cloudw channel that returns the logged-in user to Dart. It answers a
 * "cloud" call with the same five keys as the cloud channel plugin (token, userId, phone, userName
 * and companyName), taken from UserInfoSingleton at call time, and answers everything else with
 * notImplemented. It also keeps the attached Activity and exposes invokeMethod for calls from Java
 * to Dart.
 */
package com.melrotra.meiyi.flutter.plugin;

import android.app.Activity;
import android.content.Intent;

import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 功　能：向 flutter 提供当前用户信息
 */
public class MelrotraCloudWFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {
    private Activity activity;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Dart must open a MethodChannel with this exact name for its calls to land here.
        channel = new MethodChannel(binding.getBinaryMessenger(),  "supmet.flutter.channel.cloudw");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtils.d("call.method===" + call.method);
        if ("cloud".equals(call.method)) {
            // The insertion order differs from the cloud plugin's, which makes no difference: a
            // HashMap keeps no order, and Dart receives a map.
            Map<String, String> map = new HashMap<>();
            map.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            map.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
            map.put("phone", UserInfoSingleton.getInstance().getGlobalUserMobile());
            // As in the cloud plugin, only userName and companyName are passed through
            // StringUtils.getNoNullString.
            map.put("userName", StringUtils.getNoNullString(UserInfoSingleton.getInstance().getGlobalUserNickName()));
            map.put("companyName", StringUtils.getNoNullString(UserInfoSingleton.getInstance().getGlobalUserCompany()));

            result.success(map);

        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Skips a null binding; otherwise it stores the activity and registers for results, and
        // onDetachedFromActivity later clears the stored activity.
        if (binding != null) {
            activity = binding.getActivity();
            binding.addActivityResultListener(this);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }


    public void invokeMethod(String method, Object arguments) {
        if (channel != null) {
            channel.invokeMethod(method, arguments);
        }
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
        if (channel != null) {
            channel.invokeMethod(method, arguments, callback);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
