/*
 * Stand-in (no Dart runs here) for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger:
 * carries method calls by channel name instead of encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Sets the handler that answers calls arriving from Dart on this channel; null removes it.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Sends a call toward Dart on this channel; callback, when not null, gets Dart's answer.
     */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
