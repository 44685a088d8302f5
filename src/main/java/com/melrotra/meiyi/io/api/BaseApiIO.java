/*
 * Gives API wrappers a per-instance parameter map and JSON object to fill before each request,
 * plus the shared error codes 251 to 255 and their user-facing messages.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BaseApiIO {
    /**
     * The final reference lets subclasses clear and refill the map but never replace it; HashMap
     * itself has no synchronization.
     */
    protected final Map<String, String> paramsMap = new HashMap<String, String>();
    protected final JSONObject jsonObject = new JSONObject();

    /**
     * AddressApiIO reports this code when a response parses to null or lacks its data.
     */
    public static final int RESULT_ERROR_CODE = 255;
    public static final String RESULT_ERROR_MSG = "暂无数据";

    public static final int RESULT_UNKNOW_HOST_CODE = 253;
    public static final String RESULT_UNKNOW_HOST_CODE_MSG = "网络连接异常, 请检查网络设置";

    public static final int RESULT_SOCKET_TIMEOUT_CODE = 254;
    public static final String RESULT_SOCKET_TIMEOUT_MSG = "请求超时";

    public static final int RESULT_OTHER_ERROR_CODE = 251;
    public static final String RESULT_REQUEST_EXCEPTION = "数据请求失败";
    public static final String RESULT_MSG_EXCEPTION = "数据解析异常";

    /**
     * Unlike the codes 253, 254 and 255, this one has no message constant of its own.
     */
    public static final int RESULT_CONNECT_ERROR_CODE = 252;
}
