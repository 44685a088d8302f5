package com.melrotra.meiyi.common.listener;

import okhttp3.WebSocketListener;

/**
 * WebSocket events, plus onComplete, which MainApiIO.socket calls before each of them.
 */
public abstract class OkWebSocketListener extends WebSocketListener {

    public abstract void onComplete();
}
