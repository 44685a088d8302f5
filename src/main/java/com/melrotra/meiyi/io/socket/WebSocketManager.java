/*
 * Keeps one OkHttp WebSocket to a fixed URL, tracks its state in an int status, and relays socket
 * events to an optional listener on the main thread. A Builder supplies context, URL and the
 * reconnect switch; startConnect goes through buildConnect, which skips when a connect is pending
 * or open, to initWebSocket, which lazily builds one shared client and opens the socket. Failures
 * and refused sends schedule buildConnect again on the main handler with a delay that grows per
 * attempt up to a cap. stopConnect sets a manual-close flag that blocks reconnects, clears any
 * pending retry and closes the socket normally.
 */
package com.melrotra.meiyi.io.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrovel.library.io.kit.ThreadPoolKit;
import com.melrovel.library.utils.DeviceUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.MD5Util;
import com.melrovel.library.utils.StringUtils;
import com.melrovel.library.utils.TimeUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.common.listener.OkWebSocketListener;
import com.melrotra.meiyi.utils.GetChannelUtil;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager implements IWebSocketManager {

    private String mWebSocketUrl;

    /**
     * Set by the Builder; when false, failures never schedule a reconnect.
     */
    private boolean isNeedReconnect;

    private OkHttpClient mOkHttpClient;

    private Context mContext;

    private Request mRequest;

    private WebSocket mWebSocket;

    /**
     * Carries listener callbacks and delayed reconnects onto the main thread.
     */
    private Handler wsMainHandler = new Handler(Looper.getMainLooper());

    private OkWebSocketListener okWebSocketListener;

    private static final int RECONNECT_INTERVAL = 10 * 1000;    //重连自增步长

    private static final long RECONNECT_MAX_TIME = 120 * 1000;   //最大重连间隔

    /**
     * Set by stopConnect and cleared by startConnect; while set, doReconnect does nothing.
     */
    private boolean isManualClose = false;

    private int mCurrentStatus = WebSocket_CurrentStatus_DISCONNECTED;

    private static final int WebSocket_CurrentStatus_DISCONNECTED = -1; //连接断开（失败或者断开连接）

    /**
     * Marks a connect attempt in flight: set before initWebSocket and replaced by CONNECTED on
     * open or DISCONNECTED on failure or close.
     */
    private static final int WebSocket_CurrentStatus_INVALID_OPERATION = 0; //避免重复连接

    private static final int WebSocket_CurrentStatus_CONNECTED = 1; //连接已连接

    private static final int WebSocket_CurrentStatus_CONNECTING = 2; //等待重连

    /**
     * Starts at 10, so the first retry waits 100 s; cancelReconnect resets it to 0, which makes
     * the next retry immediate.
     */
    private int reconnectCount = 10;    //重连次数

    /**
     * Guards the lazy creation of mOkHttpClient in initWebSocket.
     */
    private Lock mLock;

    /**
     * Runs on every request of the client, including the socket handshake, adding a JSON content
     * type, the user token only when non-empty, the current time string, an access key made by
     * hashing that same time string plus a fixed suffix with MD5 twice, and the channel from
     * metadata.
     */
    private Interceptor appendHeaderParamInterceptor = chain -> {
        Request originRequest = chain.request();
        Headers.Builder builder = originRequest.headers().newBuilder();
        String timeMillis = TimeUtils.getCurrentTimeMillis();
        String accessKey = MD5Util.md5(MD5Util.md5(timeMillis + "ACCESS_KEY_SALT_PLACEHOLDER"));
        builder.add("Content-type", "application/json;charset=UTF-8");
        if (!StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserToken())) {
            builder.add("token", UserInfoSingleton.getInstance().getGlobalUserToken());
        }
        builder.add("timestampStr", timeMillis);
        builder.add("accessKey", accessKey);
        builder.add("channel", GetChannelUtil.getInstance().getChannelFromMetaData());

        Request request = originRequest.newBuilder()
                .headers(builder.build())
                .build();
        LogUtils.d("--->url: " + originRequest.url());

        return chain.proceed(request);
    };

    public void setOkWebSocketListener(OkWebSocketListener okWebSocketListener) {
        this.okWebSocketListener = okWebSocketListener;
    }

    /**
     * Only the Builder can construct an instance; the lock is created here so initWebSocket can
     * use it.
     */
    private WebSocketManager(Builder builder) {

        this.mContext = builder.mContext;
        this.mWebSocketUrl = builder.webSocketUrl;
        this.isNeedReconnect = builder.needReconnect;
        mLock = new ReentrantLock();
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    @Override
    public void startConnect() {
        isManualClose = false;
        buildConnect();
    }

    @Override
    public void stopConnect() {
        isManualClose = true;
        disconnect();
    }

    /**
     * Synchronized so the status check and its change to INVALID_OPERATION happen as one step,
     * e.g. a manual start and a reconnect runnable cannot both open a socket. With no network it
     * sets DISCONNECTED and shows a toast without scheduling any retry.
     */
    private synchronized void buildConnect() {
        if (!DeviceUtils.isNetworkConnected(mContext)) {
            setCurrentStatus(WebSocket_CurrentStatus_DISCONNECTED);
            ToastUtils.showShort(R.string.text_exception_network);
            return;
        }

        // CONNECTING and DISCONNECTED go on to connect; a pending attempt or an open socket is
        // left alone.
        switch (getCurrentStatus()) {
            case WebSocket_CurrentStatus_INVALID_OPERATION:
            case WebSocket_CurrentStatus_CONNECTED:
                break;
            default:
                setCurrentStatus(WebSocket_CurrentStatus_INVALID_OPERATION);
                initWebSocket();
        }
    }

    private void initWebSocket() {
        try {
            mLock.lockInterruptibly();
            // The client is built once and reused by every later reconnect.
            if (mOkHttpClient == null) {
                // 构建dispatcher
                Dispatcher dispatcher = new Dispatcher(ThreadPoolKit.
                        createThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, "app-http"));
                // The dispatcher runs calls on its own pool of 0 to 12 threads kept alive 60 s and
                // allows 20 concurrent requests.
                dispatcher.setMaxRequests(20);
                // A ping interval of 0 turns OkHttp's automatic pings off.
                mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS) //设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS) //设置读取超时时间
                        .writeTimeout(30, TimeUnit.SECONDS) //设置写的超时时间
                        .pingInterval(0, TimeUnit.SECONDS)//设置心跳间隔时间
                        .addInterceptor(appendHeaderParamInterceptor)
                        .retryOnConnectionFailure(true)
                        .dispatcher(dispatcher)
                        .build();

            }
        } catch (Exception e) {
            LogUtils.e("okHttpClient Exception" + e.getMessage());
        } finally {
            mLock.unlock();
        }

        // If the client could not be built, no socket is opened and the status stays
        // INVALID_OPERATION.
        if (mOkHttpClient == null) {
            return;
        }

        // The request is built once from the URL given to the Builder.
        if (mRequest == null) {
            mRequest = new Request.Builder().url(mWebSocketUrl).build();
        }

        // Cancels every call this client's dispatcher still tracks, so an earlier attempt is
        // dropped before the new socket opens.
        mOkHttpClient.dispatcher().cancelAll();
        // Each callback runs on an OkHttp thread; it updates the status there and forwards to
        // okWebSocketListener through wsMainHandler unless already on the main looper.
        mOkHttpClient.newWebSocket(mRequest, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtils.d("socket: 连接成功！");
                // The socket is stored only once open, so send can succeed only after this point.
                mWebSocket = webSocket;
                // 连接成功，更新状态
                setCurrentStatus(WebSocket_CurrentStatus_CONNECTED);
                if (okWebSocketListener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        wsMainHandler.post(() -> okWebSocketListener.onOpen(webSocket, response));
                    } else {
                        okWebSocketListener.onOpen(webSocket, response);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                LogUtils.d("socket收到服务器端发送来的信息：" + text);
                // 收到服务器端发送过来的信息
                if (okWebSocketListener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        wsMainHandler.post(() -> okWebSocketListener.onMessage(webSocket, text));
                    } else {
                        okWebSocketListener.onMessage(webSocket, text);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                LogUtils.d("socket receive bytes:" + bytes.hex());
                // 收到服务器端发送过来的信息
                if (okWebSocketListener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        wsMainHandler.post(() -> okWebSocketListener.onMessage(webSocket, bytes));
                    } else {
                        okWebSocketListener.onMessage(webSocket, bytes);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The status is not changed while closing; it becomes DISCONNECTED only in
                // onClosed.
                super.onClosing(webSocket, code, reason);
                LogUtils.d("socket closing: code=" + code + " ,reason=" + reason);
                if (okWebSocketListener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        wsMainHandler.post(() -> okWebSocketListener.onClosing(webSocket, code, reason));
                    } else {
                        okWebSocketListener.onClosing(webSocket, code, reason);
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                LogUtils.d("socket closed: code=" + code + " ,reason=" + reason);
                setCurrentStatus(WebSocket_CurrentStatus_DISCONNECTED);
                if (okWebSocketListener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        wsMainHandler.post(() -> okWebSocketListener.onClosed(webSocket, code, reason));
                    } else {
                        okWebSocketListener.onClosed(webSocket, code, reason);
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                LogUtils.d("socket failure:" + t.getMessage());
                //连接失败重新连接
                setCurrentStatus(WebSocket_CurrentStatus_DISCONNECTED);
                // The reconnect is scheduled before the listener hears of the failure.
                doReconnect();
                if (okWebSocketListener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        wsMainHandler.post(() -> okWebSocketListener.onFailure(webSocket, t, response));
                    } else {
                        okWebSocketListener.onFailure(webSocket, t, response);
                    }
                }
            }
        });
    }

    /**
     * 断线重连任务
     */
    private void doReconnect() {
        // Either reconnect being turned off in the Builder or a manual close stops here.
        if (!isNeedReconnect | isManualClose) {
            return;
        }
        // Without network no retry is scheduled, so connecting resumes only on a later
        // startConnect.
        if (!DeviceUtils.isNetworkConnected(mContext)) {
            setCurrentStatus(WebSocket_CurrentStatus_DISCONNECTED);
            return;
        }

        setCurrentStatus(WebSocket_CurrentStatus_CONNECTING);
        // The wait is reconnectCount × 10 s, e.g. count 10 waits 100 s, 11 waits 110 s, 12 waits
        // 120 s, and 13 or more are held at the 120 s cap; the count rises after each scheduling.
        long delay = reconnectCount * RECONNECT_INTERVAL;
        wsMainHandler.postDelayed(reconnectRunnable, delay > RECONNECT_MAX_TIME ? RECONNECT_MAX_TIME : delay);
        reconnectCount++;
    }

    /**
     * 连接状态
     */
    public boolean isWebSocketConnected() {
        return mCurrentStatus == WebSocket_CurrentStatus_CONNECTED;
    }

    /**
     * 获取当前状态
     */
    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * 设置当前状态
     */
    public void setCurrentStatus(int currentStatus) {
        this.mCurrentStatus = currentStatus;
    }

    /**
     * 发送消息
     */
    public boolean sendMessage(String msg) {
        return send(msg);
    }

    /**
     * 发送消息
     */
    public boolean sendMessage(ByteString byteString) {
        return send(byteString);
    }

    /**
     * Runs on the main thread through wsMainHandler and goes back through buildConnect, so the
     * status guard still applies.
     */
    private Runnable reconnectRunnable = () -> {
        buildConnect();
    };

    private boolean send(Object msg) {
        boolean isSend = false;
        // Null returns false without logging or reconnecting.
        if (msg == null) {
            return false;
        }
        LogUtils.d("socket send msg: " + msg.toString());
        // Nothing is sent unless the socket is stored and marked CONNECTED; otherwise false is
        // returned with no reconnect, as it is for any object other than String or ByteString.
        if (mWebSocket != null && mCurrentStatus == WebSocket_CurrentStatus_CONNECTED) {
            if (msg instanceof String) {
                isSend = mWebSocket.send((String) msg);
            } else if (msg instanceof ByteString) {
                isSend = mWebSocket.send((ByteString) msg);
            }

            LogUtils.d("isSend: " + isSend);

            //send()方法返回false: 说明socket连接有问题，需要进行重连操作
            if (!isSend) {
                // OkHttp's send returns false when the socket is closing or closed or its outgoing
                // queue is full, so a refused send schedules a reconnect.
                doReconnect();
            }
        }
        return isSend;
    }

    /**
     * 取消重连
     */
    private void cancelReconnect() {
        // Removes only a retry still waiting on wsMainHandler; one already running continues.
        wsMainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
    }

    /**
     * 断开
     */
    private void disconnect() {
        // Returns early when already DISCONNECTED, leaving the retry count as it is.
        if (mCurrentStatus == WebSocket_CurrentStatus_DISCONNECTED) {
            return;
        }
        cancelReconnect();
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code; the status turns DISCONNECTED later, when
            // onClosed runs.
            mWebSocket.close(1000, "normal close");
        }
    }

    public final static class Builder {

        private Context mContext;

        private String webSocketUrl;

        /**
         * Reconnecting stays on unless needReconnect(false) is called.
         */
        private boolean needReconnect = true;

        public Builder(Context val) {
            mContext = val;
        }

        public Builder setWebSocketUrl(String val) {
            webSocketUrl = val;
            return this;
        }

        public Builder needReconnect(boolean val) {
            needReconnect = val;
            return this;
        }

        public WebSocketManager build() {
            return new WebSocketManager(this);
        }
    }
}
