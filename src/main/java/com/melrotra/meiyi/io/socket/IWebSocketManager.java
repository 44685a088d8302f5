/*
 * Declares connect, disconnect, status and send operations for a socket manager; the status is a
 * plain int whose values are defined by the implementing class.
 */
package com.melrotra.meiyi.io.socket;

import okhttp3.WebSocket;

import okio.ByteString;

public interface IWebSocketManager {

    WebSocket getWebSocket();

    /**
     * 开启
     */
    void startConnect();

    /**
     * 关闭
     */
    void stopConnect();

    /**
     * 连接状态
     */
    boolean isWebSocketConnected();

    /**
     * 获取当前状态
     */
    int getCurrentStatus();

    /**
     * 设置当前状态
     */
    void setCurrentStatus(int currentStatus);

    /**
     * 发送消息
     */
    boolean sendMessage(String msg);

    /**
     * 发送消息
     */
    boolean sendMessage(ByteString byteString);
}
