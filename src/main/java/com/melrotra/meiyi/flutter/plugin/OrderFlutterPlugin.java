/*
 * Flutter plugin on the order channel that lets Dart drive the native order flow: picking a
 * delivery address, paying through a web page or through PayManager, and opening the order list or
 * an order's detail screen. Every handled call replies success(null) at once, and outcomes arrive
 * later as calls back into Dart: returnAddress from onActivityResult and payCallback from the
 * PayManager listener methods. The activity and mPayManager are set on attach and cleared on
 * detach, and config changes go through those same two paths.
 */
package com.melrotra.meiyi.flutter.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.Constants;
import com.melrotra.meiyi.common.help.PayManager;
import com.melrotra.meiyi.ui.activity.common.TFPayWebActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderListActivity;
import com.melrotra.meiyi.ui.activity.user.address.DeliveryAddressActivity;
import com.melrotra.meiyi.utils.ToastUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 功　能：订单 flutter 与app 交互
 */
public class OrderFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.ActivityResultListener, PayManager.PayResultListener {

    /**
     * Request code that ties the address picker's result back to this plugin in onActivityResult.
     */
    private final int REQ_ADDRESS_CODE = 100001;

    private Activity activity;
    private MethodChannel channel;
    private PayManager mPayManager;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "supmet.flutter.channel.order");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // getAddress, orderListPage and orderInfoPage use activity without a null check, so they
        // need an attached activity; the two pay branches check for one and show a toast instead.
        if ("getAddress".equals(call.method)) {
            // The call is answered at once with null. The chosen address comes back later as
            // returnAddress from onActivityResult.
            activity.startActivityForResult(new Intent(activity, DeliveryAddressActivity.class)
                    .putExtra("keyChoose", true), REQ_ADDRESS_CODE);
            result.success(null);

        } else if ("tfPay".equals(call.method)) {
            // value is passed on to TFPayWebActivity as keyUrl.
            slingTFPay(call.argument("value"));
            result.success(null);

        } else if ("alipay".equals(call.method)) {
            // success(null) only means the pay request was handed on; the payment result reaches
            // Dart afterwards as payCallback.
            slingAiPay(call.argument("value"));
            result.success(null);

        } else if ("orderListPage".equals(call.method)) {
            // Always opens the list filtered by the wait-pay order type constant.
            activity.startActivity(new Intent(activity, MallOrderListActivity.class).putExtra("keyOrderType", Constants.TYPE_API_MALL_ORDER_WAIT_PAY));
            result.success(null);

        } else if ("orderInfoPage".equals(call.method)) {
            // orderId must be present, because calling toString on a missing argument throws
            // NullPointerException; any argument type is accepted since it is converted with
            // toString.
            activity.startActivity(new Intent(activity, MallOrderInfoActivity.class).putExtra("keyOrderId", call.argument("orderId").toString()));
            result.success(null);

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
        // Forwarding to the full detach drops both activity and mPayManager; the reattach below
        // registers again on the new binding.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        mPayManager = null;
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

    private void slingTFPay(String webUrl) {
        // Falls back to the pay-exception toast when no activity is attached or the URL is empty.
        if (activity != null && !StringUtils.isEmpty(webUrl)) {
            Intent intent = new Intent(activity, TFPayWebActivity.class);
            intent.putExtra("keyUrl", webUrl);
            activity.startActivity(intent);

        } else {
            ToastUtils.showShort(R.string.text_exception_pay);
        }
    }

    private void slingAiPay(String orderInfo) {
        if (activity != null && !StringUtils.isEmpty(orderInfo)) {
            // Created on first use after each attach, and bound to the activity attached at that moment.
            if (mPayManager == null) {
                mPayManager = new PayManager(activity);
                mPayManager.setPayResultListener(this);
            }
            mPayManager.slingAiPay(orderInfo);

        } else {
            ToastUtils.showShort(R.string.text_sling_alipay_fail);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent returnData) {
        // Matches only this plugin's request code with result code 1 and a non-null intent;
        // RESULT_OK (-1) would not match, so the address screen must finish with 1.
        if (requestCode == REQ_ADDRESS_CODE && resultCode == 1 && returnData != null) {
            Object object = returnData.getSerializableExtra("keyObject");
            if (object != null) {
                // The serializable address is turned into a JSON string with fastjson, so Dart
                // receives a String rather than a map.
                invokeMethod("returnAddress", JSONObject.toJSONString(object));
            }
        }


        // Returns false even after handling, so other listeners also get this result.
        return false;
    }

    @Override
    public void onPaySuccess(String str) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf(2) gives "2"; both pay callbacks send this same payMode, and only
        // payResult tells success from failure.
        map.put("payMode", String.valueOf(2));
        map.put("payResult", "success");
        invokeMethod("payCallback", map);
    }

    @Override
    public void onPayFail(String orderId, String failMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("payMode", String.valueOf(2));
        map.put("payResult", "fail");
        invokeMethod("payCallback", map);
    }
}
