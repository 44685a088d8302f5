/*
 * Flutter plugin that answers Dart calls on the track channel with the current user token and user
 * id, read from UserInfoSingleton at the moment of each call. onAttachedToEngine opens the channel
 * and installs this object as its handler, and onDetachedFromEngine removes the handler. The
 * invokeMethod overloads push calls the other way, from Java to Dart, and do nothing before the
 * channel exists. Its activity callbacks hold no state.
 */
package com.melrotra.meiyi.flutter.plugin;

import android.content.Intent;

import com.melrotra.meiyi.common.help.UserInfoSingleton;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 功　能：flutter 与 app 交互，提供用户 token 和 id
 */
public class AppTrackPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The name must match the MethodChannel name on the Dart side, or calls never reach this
        // handler.
        channel = new MethodChannel(binding.getBinaryMessenger(),  "supmet.flutter.channel.track");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Values are read fresh on every call, so Dart sees a login change without re-registering;
        // any other method name gets notImplemented.
        if ("token".equals(call.method)) {
            result.success(UserInfoSingleton.getInstance().getGlobalUserToken());

        } else if ("getUserId".equals(call.method)) {
            result.success(UserInfoSingleton.getInstance().getGlobalUserId());

        }  else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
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
}
