/*
 * Flutter plugin bound to the home channel that handles no Dart calls itself: every incoming
 * method gets notImplemented. It keeps the current Activity while one is attached and registers as
 * an activity result listener. Its invokeMethod overloads let Java code call into Dart once
 * onAttachedToEngine has created the channel.
 */
package com.melrotra.meiyi.flutter.plugin;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * 功　能：首页 flutter 与 app 交互
 */
public class HomeFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {
    private Activity activity;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(),  "supmet.flutter.channel.home");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Reached for every method name, so Dart sees a MissingPluginException for any call sent
        // on this channel.
        result.notImplemented();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Stores the activity and registers for activity results; onDetachedFromActivity clears
        // the reference so the activity is not held after it goes away.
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

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false marks the result as not consumed, so other registered listeners still
        // receive it.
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
