/*
 * Flutter plugin on the cloud channel that hands Dart a snapshot of the logged-in user. A "cloud"
 * call builds a map of token, userId, userName, phone and companyName from UserInfoSingleton and
 * returns it as the reply, and any other method is answered with notImplemented. The plugin
 * registers on engine attach, tracks the current Activity while one is attached, and can push
 * calls to Dart through invokeMethod.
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
public class MelrotraCloudFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {
    private Activity activity;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Shares the "cloud" method name with MelrotraCloudWFlutterPlugin. Only this channel name
        // tells them apart, so it must match the Dart side.
        channel = new MethodChannel(binding.getBinaryMessenger(),  "supmet.flutter.channel.cloud");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Logs every incoming method name, including the ones answered with notImplemented.
        LogUtils.d("call.method===" + call.method);
        if ("cloud".equals(call.method)) {
            // A Map<String, String> reaches Dart as a map through the standard method codec; a
            // fresh map is built for each call, so its values reflect the user state at that
            // moment.
            Map<String, String> map = new HashMap<>();
            map.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            map.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
            // Only userName and companyName pass through StringUtils.getNoNullString; token,
            // userId and phone go in exactly as UserInfoSingleton returns them.
            map.put("userName", StringUtils.getNoNullString(UserInfoSingleton.getInstance().getGlobalUserNickName()));
            map.put("phone", UserInfoSingleton.getInstance().getGlobalUserMobile());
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


    /**
     * Does nothing until onAttachedToEngine has created the channel; the second overload also
     * delivers Dart's reply to callback.
     */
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
