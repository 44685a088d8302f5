/*
 * Wraps the app's miscellaneous server calls: login and general SMS codes, about-us and
 * user-agreement text, complaint type lists and submission, version checks and image uploads. Each
 * method clears the paramsMap inherited from BaseApiIO, fills it, and hands it to the MainApiIO
 * singleton together with an anonymous callback. That callback parses the raw response string with
 * fastjson into a typed entity, applies a per-endpoint validity check, and relays success, error
 * and completion to the caller's callback. Every request reuses the one map on this singleton, so
 * it is cleared first and no entry from an earlier call is sent.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.BitmapUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.AboutUsJson;
import com.melrotra.meiyi.entity.common.ConfigTypeJson;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UpdateVersionJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.io.http.HttpUrls;
import com.melrotra.meiyi.io.http.ProgressRequestBody;
import com.melrotra.meiyi.utils.VersionUtils;

import java.io.File;

/**
 * 其他模块相关接口封装类
 */
public class CommonApiIO extends BaseApiIO {

    /**
     * Lazily created single instance, volatile so that a thread seeing a non-null value from the
     * unlocked check in getInstance also sees a fully constructed object.
     */
    static volatile CommonApiIO instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static CommonApiIO getInstance() {
        if (instance == null) {
            synchronized (CommonApiIO.class) {
                if (instance == null) {
                    instance = new CommonApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * Requests a login verification code, sending the phone number as the only query parameter. A
     * response counts as success whenever it parses to a non-null object, and its data and status
     * fields are not inspected here.
     */
    public void doLoginSendSms(String phoneNum, final APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("phone", phoneNum);
        MainApiIO.getInstance().getRequest(HttpUrls.API_SEND_LOGIN_SMS, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("发送验证码===onSuccess");
                        // fastjson returns null for a null response string, and that case becomes
                        // the generic error below instead of reaching onSuccess.
                        StringJson json = JSON.parseObject(response, StringJson.class);
                        // With no caller callback the parsed result is simply dropped, but the
                        // request still runs.
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                // A raw Tuple2 is built from the inherited generic code and
                                // message, the same pair every method here uses for an unusable
                                // body.
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        // Errors reported by MainApiIO are passed through unchanged, without the
                        // generic code.
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        // Completion is relayed as its own event, and this wrapper adds no
                        // ordering of its own between success, error and completion.
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * Same flow as doLoginSendSms, differing only in the endpoint constant: the phone number is
     * again the only parameter and any non-null parse is success.
     */
    public void doSendSms(String phoneNum, final APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("phone", phoneNum);
        MainApiIO.getInstance().getRequest(HttpUrls.API_SEND_SMS, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("发送验证码===onSuccess");
                        StringJson json = JSON.parseObject(response, StringJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 获取关于我们内容
     *
     * @param callback
     */
    public void getAboutUsInfo(final APIRequestCallback<AboutUsJson, Tuple2<Integer, String>> callback) {
        // Nothing is added after clearing, so the GET carries no query parameters.
        paramsMap.clear();
        MainApiIO.getInstance().getRequest(HttpUrls.API_ABOUT_US_INFO, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("关于我们===onSuccess");
                        AboutUsJson json = JSON.parseObject(response, AboutUsJson.class);
                        if (callback != null) {
                            // This check is stricter than in the SMS calls: the parsed object must
                            // also carry a non-null data part, otherwise the caller gets the
                            // generic error rather than an empty success.
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 获取用户协议
     *
     * @param callback
     */
    public void getUserAgreement(final APIRequestCallback<AboutUsJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // A parameterless GET like getAboutUsInfo, and the agreement text is parsed into the same
        // AboutUsJson entity with the same data check.
        MainApiIO.getInstance().getRequest(HttpUrls.API_USER_AGREEMENT, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("用户协议===onSuccess");
                        AboutUsJson json = JSON.parseObject(response, AboutUsJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 获取投诉类型列表
     *
     * @param type
     * @param callback
     */
    public void getConfigTypeList(String type, final APIRequestCallback<ConfigTypeJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The caller's type string is forwarded unchanged as the only query parameter, so the one
        // endpoint serves whichever type list is asked for.
        paramsMap.put("type", type);
        MainApiIO.getInstance().getRequest(HttpUrls.API_GET_CONFIG_INFO, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("投诉类型===onSuccess");
                        ConfigTypeJson json = JSON.parseObject(response, ConfigTypeJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 提交投诉
     *
     * @param configId
     * @param configName
     * @param complaintContent
     * @param contact
     * @param picture
     * @param whetherAnonymous
     * @param callback
     */
    public void doComplain(String configId, String configName, String complaintContent,
                           String contact, String picture, boolean whetherAnonymous,
                           final APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The user id is read from UserInfoSingleton at call time rather than passed in, so it is
        // whatever id that holder has when the complaint is sent.
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("configId", configId);
        paramsMap.put("configName", configName);
        paramsMap.put("complaintContent", complaintContent);
        paramsMap.put("contact", contact);
        paramsMap.put("picture", picture);
        // The flag is encoded as "1" for true and "2" for false, not "0", so anonymous=false sends
        // whetherAnonymous="2".
        paramsMap.put("whetherAnonymous", whetherAnonymous ? "1" : "2");
        // Unlike the GET methods, the map is serialized into a JSON string and sent as a raw body,
        // e.g. {"configId":"3",...,"whetherAnonymous":"1"}. fastjson's default serialization
        // leaves out entries whose value is null, so a null contact or picture is absent from the
        // body.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_SUBMIT_FEEDBACK, JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("提交意见反馈===onSuccess");
                        StringJson json = JSON.parseObject(response, StringJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 检测版本更新
     *
     * @param callback
     */
    public void checkAppUpdate(final APIRequestCallback<UpdateVersionJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The local version code goes out as a decimal string, e.g. 12 becomes "12", and type is
        // always "1" from this method.
        paramsMap.put("innerVerNum", String.valueOf(VersionUtils.getVersionCode()));
        paramsMap.put("type", "1");
        // Sent as a raw JSON body, as in doComplain.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_GET_APP_VERSION, JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("版本检测===onSuccess");
                        UpdateVersionJson json = JSON.parseObject(response, UpdateVersionJson.class);
                        if (callback != null) {
                            if (json != null) {
                                // A missing data part is replaced with an empty UpdateVersionData.
                                // A parsed body without it therefore still reaches onSuccess, and
                                // callers can read its fields without a null check.
                                if (json.getData() == null) {
                                    json.setData(new UpdateVersionJson.UpdateVersionData());
                                }
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param file
     * @param listener
     * @param callback
     */
    public void uploadImage(File file,
                            ProgressRequestBody.ProgressListener listener,
                            final APIRequestCallback<UploadImageJson, Tuple2<Integer, String>> callback) {
        // Uses upload index 1 by default.
        uploadImage(1, file, listener, callback);
    }

    /**
     * Uploads a File through MainApiIO.uploadImage, forwarding the progress listener untouched. It
     * succeeds only when the parsed UploadImageJson has a non-null data part.
     */
    public void uploadImage(int index,
                            File file,
                            ProgressRequestBody.ProgressListener listener,
                            final APIRequestCallback<UploadImageJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // index is handed to MainApiIO.uploadImage unchanged. Apart from the file, only the
        // just-cleared, empty map is sent.
        MainApiIO.getInstance().uploadImage(HttpUrls.API_UPLOAD_FILE, paramsMap, file, index, listener,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("上传图片===onSuccess");
                        UploadImageJson json = JSON.parseObject(response, UploadImageJson.class);
                        if (callback != null) {
                            // A body without data is reported as the generic error, the same rule
                            // as in the byte-array upload below.
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param localPath
     * @param listener
     * @param callback
     */
    public void uploadImageByte(String localPath,
                                ProgressRequestBody.ProgressListener listener,
                                final APIRequestCallback<UploadImageJson, Tuple2<Integer, String>> callback) {
        // Uses upload index 1 by default, matching uploadImage.
        uploadImageByte(1, localPath, listener, callback);
    }

    /**
     * This variant uploads bytes instead of a File: BitmapUtils.getBytes(localPath) is evaluated
     * as an argument, so the file is read on the calling thread before MainApiIO is asked to send
     * anything.
     */
    public void uploadImageByte(int index,
                                String localPath,
                                ProgressRequestBody.ProgressListener listener,
                                final APIRequestCallback<UploadImageJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Index and listener are forwarded as in uploadImage, and the same upload endpoint and
        // empty parameter map are used.
        MainApiIO.getInstance().uploadImageByte(HttpUrls.API_UPLOAD_FILE, paramsMap, BitmapUtils.getBytes(localPath), index, listener,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("上传图片===onSuccess");
                        UploadImageJson json = JSON.parseObject(response, UploadImageJson.class);
                        if (callback != null) {
                            // Same data check as uploadImage, so both upload paths give callers
                            // the same success and error behaviour.
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }
}
