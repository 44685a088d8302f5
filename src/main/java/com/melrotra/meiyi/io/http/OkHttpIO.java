/*
 * Wraps a single OkHttpClient for the whole app. Every request first passes through request, which
 * logs the URL and lets a system property redirect the app's own hosts, and the client's
 * interceptor adds the user's token. The text methods (get, post, put, delete) share enqueue,
 * getBitmap decodes images and posts its result to the main thread, and postDownload streams to a
 * file while calling its listener on OkHttp's worker thread. socket opens a WebSocket on the same
 * client.
 */
package com.melrotra.meiyi.io.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.BitmapCallback;
import com.melrovel.library.listener.api.Callback;
import com.melrovel.library.listener.api.OnDownloadListener;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocketListener;

/**
 * The one OkHttp client of the app. Text requests answer on the main thread with (HTTP status,
 * body) or with the exception of a call that got no response; MainApiIO maps both to results.
 */
public class OkHttpIO {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * client.
     */
    static volatile OkHttpIO instance;

    /**
     * System property that points the app at another server, e.g. http://127.0.0.1:8080. When set,
     * a request URL starting with HttpUrls.API_HOST or HttpUrls.API_HOST_M goes to this host instead.
     */
    private static final String HOST_PROPERTY = "meiyi.api.host";

    /**
     * Tied to the main looper, so callbacks posted here can touch views directly.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient mOkHttpClient;

    private OkHttpIO() {
        // Connect fails after 20 s; the 30 s read and write limits apply to each socket operation,
        // so a slow but steady download is not cut off by them.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The user's token travels as a header on every request while someone is
                    // logged in.
                    Request.Builder builder = chain.request().newBuilder();
                    // Read on every request, so a login or logout applies to the next call without
                    // rebuilding the client.
                    String token = UserInfoSingleton.getInstance().getGlobalUserToken();
                    if (!StringUtils.isEmpty(token)) {
                        // header() replaces any token header the request already had instead of
                        // adding a second one.
                        builder.header("token", token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
    }

    public static OkHttpIO getInstance() {
        if (instance == null) {
            synchronized (OkHttpIO.class) {
                if (instance == null) {
                    instance = new OkHttpIO();
                }
            }
        }
        return instance;
    }

    /**
     * Swaps the code's own host for the one in the meiyi.api.host property; unset, the URL stands.
     */
    private static String resolveUrl(String url) {
        // Looked up per request, so setting or clearing the property takes effect at once.
        String host = System.getProperty(HOST_PROPERTY);
        // A null URL is returned unchanged and then rejected by Request.Builder.url; getBitmap and
        // postDownload catch that, while the text methods let it reach their caller.
        if (StringUtils.isEmpty(host) || url == null) {
            return url;
        }
        // Only the prefix is cut and the rest is appended as is, so the property value must end
        // with whatever separator the host constant ended with. The first match wins, so if one
        // host constant begins with the other, the order of these checks decides which one is
        // stripped.
        if (url.startsWith(HttpUrls.API_HOST)) {
            return host + url.substring(HttpUrls.API_HOST.length());
        }
        if (url.startsWith(HttpUrls.API_HOST_M)) {
            return host + url.substring(HttpUrls.API_HOST_M.length());
        }
        return url;
    }

    private Request.Builder request(String url) {
        // Logs the URL as given, before any host rewrite.
        LogUtils.d("--->url: " + url);
        return new Request.Builder().url(resolveUrl(url));
    }

    public void get(String url, Callback<Tuple2<Integer, String>, Exception> callback) {
        enqueue(request(url).get().build(), callback);
    }

    public void post(String url, RequestBody body, Callback<Tuple2<Integer, String>, Exception> callback) {
        enqueue(request(url).post(body).build(), callback);
    }

    public void put(String url, RequestBody body, Callback<Tuple2<Integer, String>, Exception> callback) {
        enqueue(request(url).put(body).build(), callback);
    }

    public void delete(String url, RequestBody body, Callback<Tuple2<Integer, String>, Exception> callback) {
        // OkHttp's delete can carry a body, and this method always passes the caller's body along.
        enqueue(request(url).delete(body).build(), callback);
    }

    private void enqueue(Request request, final Callback<Tuple2<Integer, String>, Exception> callback) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection failures, timeouts and cancellations; the exception is
                // delivered on the main thread.
                mMainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body, which releases the connection even when
                // reading fails.
                try (ResponseBody body = response.body()) {
                    // Reads the whole body into memory on the worker thread; a missing body
                    // becomes "".
                    final String text = body != null ? body.string() : "";
                    // Any status, including 404 or 500, goes to onSuccess with its code, so the
                    // receiver must check it.
                    final int code = response.code();
                    mMainHandler.post(() -> callback.onSuccess(new Tuple2<>(code, text)));
                } catch (IOException e) {
                    mMainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }

    /**
     * Loads an image; a body that does not decode is handed over as a null bitmap.
     */
    public void getBitmap(String url, final BitmapCallback<Bitmap, String> callback) {
        Request request;
        try {
            // A malformed URL makes the builder throw; this is caught and reported at once on the
            // calling thread, not posted.
            request = request(url).get().build();
        } catch (Exception e) {
            callback.onError(e.toString());
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> callback.onError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // For example, a 404 becomes onError("HTTP CODE: 404") and no decoding is
                    // attempted.
                    if (!response.isSuccessful() || body == null) {
                        final String error = "HTTP CODE: " + response.code();
                        mMainHandler.post(() -> callback.onError(error));
                        return;
                    }
                    // Decoding runs on the worker thread, and only the finished bitmap is posted
                    // to the main thread.
                    final Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                    mMainHandler.post(() -> callback.onSuccess(bitmap));
                }
            }
        });
    }

    public void postDownload(String url, String path, String name, OnDownloadListener listener) {
        postDownload(url, new File(path, name), listener);
    }

    /**
     * Streams the file to saveFile. Progress, success and failure are reported on the download
     * thread.
     */
    public void postDownload(String url, final File saveFile, final OnDownloadListener listener) {
        Request request;
        try {
            request = request(url).get().build();
        } catch (Exception e) {
            // Reported synchronously on the calling thread, before any network work.
            listener.onDownloadFailed(e);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the text and image calls, the listener is called here on OkHttp's thread,
                // so UI updates must be posted by the listener itself.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // Thrown so that HTTP errors share the single onDownloadFailed path in the
                        // catch below.
                        throw new IOException("HTTP CODE: " + response.code());
                    }
                    File dir = saveFile.getParentFile();
                    // Creates the parent folders only when they are missing; failing to create
                    // them ends the download as a failure.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // OkHttp gives -1 when the server sends no length, so the listener can receive
                    // total = -1.
                    long total = body.contentLength();
                    long finish = 0;
                    byte[] buffer = new byte[8192];
                    // FileOutputStream replaces any existing file of that name.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(saveFile)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            finish += len;
                            // Called after each chunk of up to 8192 bytes, e.g. 8192, 16384 and
                            // then 20000 for a 20000-byte body.
                            listener.onDownloading(finish, total);
                        }
                    }
                    // Runs only after both streams are closed, so the file is complete when the
                    // listener hears of it.
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    // A partly written file is left where it is.
                    listener.onDownloadFailed(e);
                }
            }
        });
    }

    public void socket(String url, WebSocketListener listener) {
        // The URL passes through resolveUrl like the others; OkHttp calls the listener on its own
        // threads, not the main thread.
        mOkHttpClient.newWebSocket(request(url).build(), listener);
    }

    /**
     * Cancels every queued and running call; their callers get the failure.
     */
    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }
}
