/*
 * Wraps the OkHttpIO singleton in one process-wide entry point for GET, form POST/PUT/DELETE, raw
 * JSON bodies, multipart uploads, downloads, bitmap fetches and WebSocket connections. The form
 * and multipart methods copy non-null parameters into a sorted map. They then append a timestamp
 * from TimeUtils.getCurrentTimeMillis and a sign, which MD5Util.sha1AndMd5 computes over the
 * sorted key-value string, a fixed salt literal and that timestamp. PUT, DELETE and the uploads
 * also add the user token from UserInfoSingleton. Every string-result request sends its OkHttpIO
 * callback into dealRequestResult when a status and body arrive, or into dealRequestResultFail
 * when the call fails. Both handlers call onComplete before onSuccess or onError.
 */
package com.melrotra.meiyi.io.api;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.api.BitmapCallback;
import com.melrovel.library.listener.api.Callback;
import com.melrovel.library.listener.api.OnDownloadListener;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.MD5Util;
import com.melrovel.library.utils.StringUtils;
import com.melrovel.library.utils.TimeUtils;
import com.melrotra.meiyi.common.help.LogoutHelp;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.common.listener.OkWebSocketListener;
import com.melrotra.meiyi.io.http.OkHttpIO;
import com.melrotra.meiyi.io.http.ProgressRequestBody;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class MainApiIO {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, which double-checked locking depends on.
     */
    static volatile MainApiIO instance;
    //不规则的请求参数
    public static final MediaType JSONMediaType = MediaType.parse("application/json;charset=utf-8");

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static MainApiIO getInstance() {
        if (instance == null) {
            synchronized (MainApiIO.class) {
                if (instance == null) {
                    instance = new MainApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * get
     *
     * @param URL
     * @param map
     * @param callback
     */
    public void getRequest(final String URL, final Map<String, String> map, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        final SortedMap<String, String> signMap = new TreeMap<>();

        StringBuilder urlstr = new StringBuilder(URL);
        // Builds the query string without URL-encoding keys or values, so callers must pass values
        // that are already URL-safe. Entries with null values are left out of both the URL and the
        // sorted map.
        if (map != null && map.size() > 0) {
            urlstr.append("?");
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    urlstr.append(key).append("=").append(value).append("&");
                    signMap.put(key, value);
                }
            }
            // Drops the last character, which is the trailing "&". For example {a=1, b=2} gives
            // "URL?a=1&b=2&" and then "URL?a=1&b=2". If every value is null, only "?" was
            // appended, so the URL comes back unchanged.
            urlstr = new StringBuilder(urlstr.substring(0, urlstr.length() - 1));
        }

        // data._1 is handed on as the HTTP status and data._2 as the response body, matching the
        // parameter order of dealRequestResult.
        OkHttpIO.getInstance().get(urlstr.toString(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * post
     *
     * @param URL
     * @param map
     * @param callback
     */
    public void postRequest(String URL, Map<String, String> map, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // Unlike putRequest and deleteRequest, this form POST does not add the user token, so the
        // token is sent only if the caller puts it in the map. Values are trimmed, and the form
        // and the sign use the same trimmed text.
        FormBody.Builder formBody = new FormBody.Builder();
        SortedMap<String, String> signMap = new TreeMap<>();
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    formBody.add(key, value.trim());
                    signMap.put(key, value.trim());
                }
            }
        }

        // The time value is not in the sorted map. It reaches the sign only by being concatenated
        // after the salt, and it is then sent as its own "time" field so the receiver can rebuild
        // the same input.
        String time = TimeUtils.getCurrentTimeMillis();
        String signSrc = StringUtils.createKeyValueSign(signMap);

        // The sign input is the key-value string built from the TreeMap (keys in natural String
        // order), then the salt literal, then the time. Changing the map contents, the trimming or
        // this concatenation order changes the sign.
        formBody.add("time", time).add("sign", MD5Util.sha1AndMd5(signSrc + "YOUR_SIGN_SALT" + time));
        OkHttpIO.getInstance().post(URL, formBody.build(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * Sends the caller's string as-is with the JSON media type and adds no token, time or sign, so
     * any signing must already be inside the raw body.
     */
    public void postRawRequest(String URL, String raw, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        LogUtils.d("post raw param: " + raw);
        RequestBody body = RequestBody.create(JSONMediaType, raw);//防止中文乱码
        OkHttpIO.getInstance().post(URL, body, new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param URL
     * @param file
     * @param map
     * @param listener
     * @param callback
     */
    public void uploadImage(String URL, Map<String, String> map, File file, int index, ProgressRequestBody.ProgressListener listener, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // The file part goes first under the field name "file", with the filename taken from
        // ProgressRequestBody. The index is passed through to ProgressRequestBody along with the
        // progress listener.
        ProgressRequestBody fileBody = new ProgressRequestBody(index, MediaType.parse("application/octet-stream"), file, listener);
        final MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", fileBody.getFilename(), fileBody);

        final SortedMap<String, String> signMap = new TreeMap<>();

        // The token is added only when it is non-empty, and it goes into the sign map as well. An
        // empty or null token therefore leaves both the form and the sign input without a token
        // field.
        if (!StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserToken())) {
            builder.addFormDataPart("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            signMap.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
        }

        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    // Unlike the form methods, upload values are neither trimmed in the body nor
                    // in the sign map, so both carry the exact caller text.
                    builder.addFormDataPart(key, map.get(key));
                    signMap.put(key, value);
                }
            }
        }

        String time = TimeUtils.getCurrentTimeMillis();
        String signSrc = StringUtils.createKeyValueSign(signMap);

        // Uses the same sign scheme as the form requests: sorted parameters including the token,
        // then the salt, then the time.
        builder.addFormDataPart("time", time).addFormDataPart("sign", MD5Util.sha1AndMd5(signSrc + "YOUR_SIGN_SALT" + time));

        OkHttpIO.getInstance().post(URL, builder.build(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * Builds the same multipart body and sign as uploadImage, except that the file part comes from
     * an in-memory byte array.
     */
    public void uploadImageByte(String URL, Map<String, String> map, byte[] byteArr, int index, ProgressRequestBody.ProgressListener listener, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        ProgressRequestBody fileBody = new ProgressRequestBody(index, MediaType.parse("application/octet-stream"), byteArr, listener);
        final MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", fileBody.getFilename(), fileBody);

        final SortedMap<String, String> signMap = new TreeMap<>();

        if (!StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserToken())) {
            builder.addFormDataPart("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            signMap.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
        }

        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    builder.addFormDataPart(key, map.get(key));
                    signMap.put(key, value);
                }
            }
        }

        String time = TimeUtils.getCurrentTimeMillis();
        String signSrc = StringUtils.createKeyValueSign(signMap);

        builder.addFormDataPart("time", time).addFormDataPart("sign", MD5Util.sha1AndMd5(signSrc + "YOUR_SIGN_SALT" + time));

        OkHttpIO.getInstance().post(URL, builder.build(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param URL
     * @param file
     * @param map
     * @param listener
     * @param callback
     */
    public void uploadImageNewApi(String URL, Map<String, String> map, File file, int index, ProgressRequestBody.ProgressListener listener, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // The body, token handling, sign and result routing are the same as in uploadImage; only
        // the URL the caller passes differs.
        ProgressRequestBody fileBody = new ProgressRequestBody(index,
                MediaType.parse("application/octet-stream"), file, listener);
        final MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", fileBody.getFilename(), fileBody);

        final SortedMap<String, String> signMap = new TreeMap<>();

        if (!StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserToken())) {
            builder.addFormDataPart("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            signMap.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
        }

        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    builder.addFormDataPart(key, map.get(key));
                    signMap.put(key, value);
                }
            }
        }

        String time = TimeUtils.getCurrentTimeMillis();
        String signSrc = StringUtils.createKeyValueSign(signMap);

        builder.addFormDataPart("time", time).addFormDataPart("sign", MD5Util.sha1AndMd5(signSrc + "YOUR_SIGN_SALT" + time));

        OkHttpIO.getInstance().post(URL, builder.build(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * put request
     *
     * @param URL
     * @param map
     * @param callback
     */
    public void putRequest(String URL, Map<String, String> map, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // The token, when non-empty, is put in both the form and the sign map before the caller's
        // parameters. The caller's values are trimmed the same way as in postRequest.
        FormBody.Builder formBody = new FormBody.Builder();
        final SortedMap<String, String> signMap = new TreeMap<>();
        if (!StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserToken())) {
            formBody.add("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            signMap.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
        }
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    formBody.add(key, value.trim());
                    signMap.put(key, value.trim());
                }
            }
        }

        String time = TimeUtils.getCurrentTimeMillis();
        String signSrc = StringUtils.createKeyValueSign(signMap);

        formBody.add("time", time).add("sign", MD5Util.sha1AndMd5(signSrc + "YOUR_SIGN_SALT" + time));

        // Sent through OkHttpIO.put, with the same time-and-sign fields as the form POST.
        OkHttpIO.getInstance().put(URL, formBody.build(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * Like postRawRequest, this sends the body with no token or sign, but it logs the raw body at
     * error level before sending it.
     */
    public void putRawRequest(String URL, String raw, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        RequestBody body = RequestBody.create(JSONMediaType, raw);//防止中文乱码
        LogUtils.e("put raw==" + raw);
        OkHttpIO.getInstance().put(URL, body, new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * Forwards each download event to the caller's listener only when the listener is non-null, so
     * passing null still runs the download but reports nothing.
     */
    public void postDownLoad(String url, final String path, final String name, final OnDownloadListener downloadListener) {
        LogUtils.d("--->url: " + url);
        OkHttpIO.getInstance().postDownload(url, path, name, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                if (downloadListener != null) {
                    downloadListener.onDownloadSuccess();
                }
            }

            @Override
            public void onDownloading(long finish, long total) {
                if (downloadListener != null) {
                    downloadListener.onDownloading(finish, total);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(e);
                }
            }
        });
    }

    /**
     * Same forwarding as the path-and-name overload, but the target is given as a single File.
     */
    public void postDownLoad(String url, final File saveFile, final OnDownloadListener downloadListener) {
        LogUtils.d("--->url: " + url);
        OkHttpIO.getInstance().postDownload(url, saveFile, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                if (downloadListener != null) {
                    downloadListener.onDownloadSuccess();
                }
            }

            @Override
            public void onDownloading(long finish, long total) {
                if (downloadListener != null) {
                    downloadListener.onDownloading(finish, total);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(e);
                }
            }
        });
    }

    /**
     * delete请求
     *
     * @param URL
     * @param map
     * @param callback
     */
    public void deleteRequest(String URL, Map<String, String> map, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // The form body on a DELETE carries the token, the trimmed parameters, the time and the
        // sign, built in the same order as putRequest.
        FormBody.Builder formBody = new FormBody.Builder();
        final SortedMap<String, String> signMap = new TreeMap<>();
        if (!StringUtils.isEmpty(UserInfoSingleton.getInstance().getGlobalUserToken())) {
            formBody.add("token", UserInfoSingleton.getInstance().getGlobalUserToken());
            signMap.put("token", UserInfoSingleton.getInstance().getGlobalUserToken());
        }
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value != null) {
                    formBody.add(key, value.trim());
                    signMap.put(key, value.trim());
                }
            }
        }
        String time = TimeUtils.getCurrentTimeMillis();
        String signSrc = StringUtils.createKeyValueSign(signMap);
        formBody.add("time", time).add("sign", MD5Util.sha1AndMd5(signSrc + "YOUR_SIGN_SALT" + time));
        OkHttpIO.getInstance().delete(URL, formBody.build(), new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * Raw DELETE with a JSON body and no added token or sign. Its results go through the same
     * handlers as every other request.
     */
    public void deleteRawRequest(String URL, String raw, final APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        RequestBody body = RequestBody.create(JSONMediaType, raw);//防止中文乱码
        OkHttpIO.getInstance().delete(URL, body, new Callback<Tuple2<Integer, String>, Exception>() {
            @Override
            public void onSuccess(Tuple2<Integer, String> data) {
                dealRequestResult(data._1, data._2, callback);
            }

            @Override
            public void onError(Exception error) {
                dealRequestResultFail(error, callback);
            }
        });
    }

    /**
     * On success, the bitmap is delivered first and onComplete is called after it, which is the
     * reverse of dealRequestResult. Every bitmap failure is reported with code -1 and the error
     * string from OkHttpIO.
     */
    public void getBitmap(String URL, final APIRequestCallback<Bitmap, Tuple2<Integer, String>> callback) {
        OkHttpIO.getInstance().getBitmap(URL, new BitmapCallback<Bitmap, String>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(new Tuple2<>(-1, error));
                    callback.onComplete();
                }
            }
        });
    }

    //=================================================WebSocket=================================
    public void socket(String url, final OkWebSocketListener callback) {
        // Each WebSocket event is logged and then passed to the caller. Because onComplete runs on
        // every event, not only once, a listener that treats onComplete as the end of a request
        // sees it again for each message and state change.
        OkHttpIO.getInstance().socket(url, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtils.d("socket: 连接成功！");
                if (callback != null) {
                    callback.onComplete();
                    callback.onOpen(webSocket, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                LogUtils.d("socket收到服务器端发送来的信息：" + text);
                if (callback != null) {
                    callback.onComplete();
                    callback.onMessage(webSocket, text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Logs binary frames as hex, so large frames produce long log lines.
                LogUtils.d("socket receive bytes:" + bytes.hex());
                if (callback != null) {
                    callback.onComplete();
                    callback.onMessage(webSocket, bytes);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                LogUtils.d("socket closing: code=" + code + " ,reason=" + reason);
                if (callback != null) {
                    callback.onComplete();
                    callback.onClosing(webSocket, code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                LogUtils.d("socket closed: code=" + code + " ,reason=" + reason);
                if (callback != null) {
                    callback.onComplete();
                    callback.onClosed(webSocket, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // t.getMessage() may be null for some throwables; the log line then shows "null".
                LogUtils.d("socket failure:" + t.getMessage());
                if (callback != null) {
                    callback.onComplete();
                    callback.onFailure(webSocket, t, response);
                }
            }
        });
    }

    //处理请求被回调函数的结果
    private void dealRequestResult(int httpState, String result, APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // Turns a status and body into exactly one call on the callback, or into a logout.
        // onComplete always comes first, so callers must not rely on onComplete meaning that the
        // result has already been delivered.
        final String tip = "tip";
        final String statusKey = "status";
        if (callback != null) {
            callback.onComplete();
            int resultCode = 0;
            try {
                if (httpState == 200) {//success
                    JSONObject json = JSON.parseObject(result);
                    // A missing "code" maps to -1. Code 0 maps to resultCode 1, which is success.
                    // Code 1 leaves resultCode at 0, which is an error. Any other code is kept
                    // as-is. For example {"code":0} gives 1, {"code":1} gives 0 and {"code":7}
                    // gives 7.
                    int codeNumber = json.containsKey("code")
                            ? json.getInteger("code") : -1;
                    // code 0 counts as success, code 1 leaves the result at 0
                    if (codeNumber == 0) {
                        resultCode = 1;
                    } else if (codeNumber != 1) {
                        resultCode = codeNumber;
                    }

                    // A "status" field, when present, overrides whatever the code mapping
                    // produced. For example {"code":1,"status":1} ends up as success, and
                    // {"code":0,"status":3} ends up as error 3.
                    if (json.containsKey(statusKey)) {
                        resultCode = json.getInteger(statusKey);
                    }
                    if (resultCode == 1) {
                        callback.onSuccess(result);
                    } else if (resultCode == 1001) {//重新登录
                        // On 1001, every in-flight OkHttpIO call is cancelled and a logout runs.
                        // The callback gets neither onSuccess nor onError, only the onComplete
                        // that was already sent.
                        OkHttpIO.getInstance().cancelAll();
                        LogoutHelp.doLogout(true);
                    } else {
                        // The error text is taken from "tip" when that key exists, otherwise from
                        // "message". If neither key exists, the text is whatever fastjson returns
                        // for the absent key.
                        String tipText = !json.containsKey(tip) ? json.getString("message") : json.getString(tip);
                        callback.onError(new Tuple2<>(resultCode, tipText));
                    }
                } else {//http error
                    // Any status other than 200, including other 2xx codes, is reported with the
                    // HTTP status as the code and the text "HTTP CODE: <status>".
                    callback.onError(new Tuple2<>(httpState, String.format("HTTP CODE: %d", httpState)));
                }
            } catch (Exception ex) {
                // This catches a body that does not parse, a non-integer "code" or "status", and
                // any exception thrown from callback.onSuccess or callback.onError inside the try.
                // In each case the caller receives this onError with the HTTP status.
                callback.onError(new Tuple2<>(httpState, "exception: syntax error"));
                LogUtils.e("数据解析异常: " + ex.getMessage());
            }
        }
    }

    //处理请求失败回调函数
    private void dealRequestResultFail(Exception error, APIRequestCallback<String, Tuple2<Integer, String>> callback) {
        // Maps the failure type to a BaseApiIO code and message. onComplete is sent first, and
        // nothing at all is reported when the callback is null.
        if (callback != null) {
            callback.onComplete();
            // Unknown host, socket timeout and connect errors each get their own code. Any other
            // exception, including other IOExceptions, falls through to the general
            // request-exception code.
            if (error instanceof UnknownHostException) {
                callback.onError(new Tuple2<>(BaseApiIO.RESULT_UNKNOW_HOST_CODE, BaseApiIO.RESULT_UNKNOW_HOST_CODE_MSG));
            } else if (error instanceof SocketTimeoutException) {
                callback.onError(new Tuple2<>(BaseApiIO.RESULT_SOCKET_TIMEOUT_CODE, BaseApiIO.RESULT_SOCKET_TIMEOUT_MSG));
            } else if (error instanceof ConnectException) {
                callback.onError(new Tuple2<>(BaseApiIO.RESULT_CONNECT_ERROR_CODE, "网络连接异常, 请检查网络设置"));
            } else {
                callback.onError(new Tuple2<>(BaseApiIO.RESULT_OTHER_ERROR_CODE, BaseApiIO.RESULT_REQUEST_EXCEPTION));
            }
            LogUtils.e("数据请求异常: " + error.toString());
        }
    }
}
