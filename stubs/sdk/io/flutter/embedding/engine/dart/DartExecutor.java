/*
 * Stand-in (no Dart runs here) for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor,
 * the engine's messenger. Calls from the "Dart side" are delivered with callFromDart to the handler set
 * on their channel; calls toward Dart are recorded per channel and, as no Dart code handles them,
 * their callbacks get notImplemented.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sentCalls = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        List<MethodCall> calls = sentCalls.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            sentCalls.put(channel, calls);
        }
        calls.add(call);
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /**
     * Delivers a call from the Dart side to the handler set on the channel; with no handler the
     * result gets notImplemented.
     */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /**
     * The calls sent toward Dart on the channel, oldest first.
     */
    public List<MethodCall> getSentCalls(String channel) {
        List<MethodCall> calls = sentCalls.get(channel);
        return calls == null ? Collections.<MethodCall>emptyList() : Collections.unmodifiableList(calls);
    }
}
