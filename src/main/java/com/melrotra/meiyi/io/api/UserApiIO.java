/*
 * Sends user-account requests through MainApiIO and adapts each raw string reply for the caller.
 * The requests cover phone-code login, WeChat login, phone binding, profile lookup and edits, push
 * client id binding, and paged favourite lists. Each method clears the inherited paramsMap and
 * fills it, then either serialises it to a JSON body for postRawRequest or passes the map itself
 * to getRequest. An anonymous callback parses the reply with fastjson and turns a null or
 * data-less result into onError with the inherited RESULT_ERROR_CODE and RESULT_ERROR_MSG. It
 * forwards transport errors and onComplete unchanged, and every method fills the singleton's one
 * paramsMap, so its contents matter only from the clear to the request call.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.entity.user.collect.CollectGoodsJson;
import com.melrotra.meiyi.entity.user.collect.CollectProductJson;
import com.melrotra.meiyi.entity.user.login.LoginJson;
import com.melrotra.meiyi.entity.user.login.WXLoginJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

/**
 * UserApiIO
 *
 * @description: 用户模块 接口请求
 */
public class UserApiIO extends BaseApiIO {
    /**
     * Declared volatile so that a thread reading instance in the first, unlocked check sees a
     * fully constructed object rather than a reference published before the constructor's writes
     * are visible.
     */
    static volatile UserApiIO instance;

    /**
     * Lazy double-checked singleton: the outer null check skips locking once the instance exists,
     * and the inner check stops two threads that both saw null from each creating their own
     * UserApiIO.
     */
    public static UserApiIO getInstance() {
        if (instance == null) {
            synchronized (UserApiIO.class) {
                if (instance == null) {
                    instance = new UserApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 描述：手机号+验证码登录
     *
     * @param phoneNumber
     * @param code
     * @param invitePhone
     * @param callback
     */
    public void doLogin(String phoneNumber, String code, String invitePhone, final APIRequestCallback<LoginJson, Tuple2<Integer, String>> callback) {
        // Clearing first is required because every request method here fills the same inherited
        // map; without it, keys such as thirdPartyId left by an earlier doBindMobile would be sent
        // along in this login body.
        paramsMap.clear();
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("code", code);
        // invitePhone is put even when it is null; fastjson's default toJSONString leaves out null
        // values, so a null invite phone produces a body with only phone and code.
        paramsMap.put("invitePhone", invitePhone);
        // The JSON string is built when the arguments are evaluated, before postRawRequest runs,
        // so later changes to paramsMap by another call cannot alter this request's body.
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_LOGIN_BY_MOBILE_CODE,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("登录===onSuccess");
                        // The raw reply text is parsed into LoginJson here; parsing happens even
                        // when callback is null, so the log line and parse cost occur for
                        // fire-and-forget calls too.
                        LoginJson json = JSON.parseObject(data, LoginJson.class);
                        if (callback != null) {
                            // Success means both a parsed object and a non-null getData(); a reply
                            // that parses but carries no data object is reported as an error, so
                            // onSuccess receivers can read getData() without a null check.
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                // The synthetic error uses the inherited constants rather than
                                // anything from the reply, so a status or message inside a
                                // data-less body is not passed to the caller.
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            // Errors raised by MainApiIO are forwarded as-is, keeping their code
                            // and message pair.
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            // onComplete is relayed on its own path, separately from success and
                            // error; when it fires relative to them depends on when MainApiIO
                            // invokes it.
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：微信 code 登录
     *
     * @param weChatCode
     * @param callback
     */
    public void doWXLogin(String weChatCode,final APIRequestCallback<WXLoginJson, Tuple2<Integer, String>> callback) {
        // Only the WeChat authorisation code is sent; without the clear, a map left by doLogin
        // would still carry phone and invitePhone, with only "code" overwritten by this put.
        paramsMap.clear();
        paramsMap.put("code", weChatCode);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_WX_LOGIN,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("微信登录===onSuccess");
                        // Same acceptance rule as doLogin: the reply must parse into a WXLoginJson
                        // whose data is non-null before onSuccess is called.
                        WXLoginJson json = JSON.parseObject(data, WXLoginJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：微信授权登录，绑定手机号
     *
     * @param phoneNumber
     * @param verificationCode
     * @param ThirdPartyId
     * @param callback
     */
    public void doBindMobile(String phoneNumber, String verificationCode, String ThirdPartyId, final APIRequestCallback<LoginJson, Tuple2<Integer, String>> callback) {
        // The third-party id parameter is sent under the lower-camel key "thirdPartyId", next to
        // the phone number and the verification code under "code".
        paramsMap.clear();
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("code", verificationCode);
        paramsMap.put("thirdPartyId", ThirdPartyId);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_BIND_PHONE,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("绑定手机号===onSuccess");
                        // The reply is parsed as LoginJson, the same type doLogin delivers, so a
                        // caller can handle a bound-phone result and a code login the same way.
                        LoginJson json = JSON.parseObject(data, LoginJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                // A parsed reply without data becomes the generic error, exactly
                                // as in the login calls.
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：查询用户信息
     *
     * @param callback
     */
    public void getUserInfo(final APIRequestCallback<UserInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The user id is read from UserInfoSingleton at call time and put as-is, so the request
        // reflects whatever id the singleton holds at that moment, null included.
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        // This lookup is a GET: the map object itself is handed to getRequest rather than a
        // serialised string, unlike the POST methods.
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_USER_INFO,
                paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("个人信息===onSuccess");
                        UserInfoJson json = JSON.parseObject(data, UserInfoJson.class);
                        if (callback != null) {
                            // Profile data is required; a UserInfoJson without data goes to
                            // onError instead of onSuccess.
                            if (json != null && json.getData() != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：修改用户信息
     *
     * @param key
     * @param value
     * @param callback
     */
    public void doModifyUserInfo(String key, String value, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The current user id goes in first under "id", and the caller's pair is put after it, so
        // a key of "id" replaces it; doModifyUserInfo("id", "42", cb) sends only id "42" instead
        // of the stored id.
        paramsMap.put("id", UserInfoSingleton.getInstance().getGlobalUserId());
        // Generic single-field update: any key and value are posted to API_MODIFY_USER_INFO, the
        // endpoint the position, unit nature, instrument type, industry and company methods also
        // use with fixed keys.
        paramsMap.put(key, value);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_MODIFY_USER_INFO,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("修改用户信息===onSuccess");
                        BaseJson json = JSON.parseObject(data, BaseJson.class);
                        if (callback != null) {
                            // Only a null parse result fails here; unlike the login and user-info
                            // calls, a BaseJson is passed to onSuccess without a data check,
                            // leaving any status inside it for the caller to inspect.
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    /**
     * 描述：修改用户职位
     *
     * @param positionId
     * @param positionName
     * @param callback
     */
    public void doModifyUserPosition(String positionId, String positionName, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("id", UserInfoSingleton.getInstance().getGlobalUserId());
        // The position is sent as two fields, its id under "occupationId" and its display name
        // under "occupationName", together with the user id.
        paramsMap.put("occupationId", positionId);
        paramsMap.put("occupationName", positionName);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_MODIFY_USER_INFO,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("修改用户信息===onSuccess");
                        BaseJson json = JSON.parseObject(data, BaseJson.class);
                        if (callback != null) {
                            // Same rule as the other profile updates: any non-null BaseJson counts
                            // as success.
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }
    /**
     * 描述：修改单位性质
     *
     * @param unitNatureId
     * @param unitNatureName
     * @param callback
     */
    public void doModifyUnitNature(String unitNatureId, String unitNatureName, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("id", UserInfoSingleton.getInstance().getGlobalUserId());
        // The unit-nature id goes under the key "unitNature", alongside the user id, in the shared
        // profile-update body.
        paramsMap.put("unitNature", unitNatureId);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_MODIFY_USER_INFO,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("修改用户信息===onSuccess");
                        BaseJson json = JSON.parseObject(data, BaseJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }
    /**
     * 描述：修改仪器类型
     *
     * @param instrumentTypeId
     * @param callback
     */
    public void doModifyInstrumentType(String instrumentTypeId, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("id", UserInfoSingleton.getInstance().getGlobalUserId());
        // The instrument type id is sent under "instrumentType" with the user id; the reply
        // handling is the same as in doModifyUserInfo.
        paramsMap.put("instrumentType", instrumentTypeId);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_MODIFY_USER_INFO,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("修改用户信息===onSuccess");
                        BaseJson json = JSON.parseObject(data, BaseJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：修改行业
     *
     * @param industryId
     * @param industryName
     * @param callback
     */
    public void doModifyUserIndustry(String industryId, String industryName, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("id", UserInfoSingleton.getInstance().getGlobalUserId());
        // The industry id is sent under "industryClassification"; the success log text differs
        // from the other updates but the parsing and null rule are the same.
        paramsMap.put("industryClassification", industryId);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_MODIFY_USER_INFO,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("修改用户行业===onSuccess");
                        BaseJson json = JSON.parseObject(data, BaseJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：绑定个推 cid
     *
     * @param cid
     * @param callback
     */
    public void doBindGeTuiCid(String cid, APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The push client id is paired with the current user id from UserInfoSingleton, so the
        // binding targets whichever user the singleton holds when this runs.
        paramsMap.put("cid", cid);
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_BIND_GE_TUI_CID,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("登录===onSuccess");
                        // The reply is parsed as StringJson and, like the profile updates,
                        // accepted on any non-null parse without checking its data.
                        StringJson json = JSON.parseObject(data, StringJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }
    /**
     * 描述：获取收藏产品列表
     *
     * @param pageIndex
     * @param callback
     */
    public void getCollectProductList(int pageIndex, APIRequestCallback<CollectProductJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Type "1" and a fixed page size of "10" are sent as strings beside the converted page
        // index; for pageIndex 3 the body carries type "1", pageNum "3" and pageSize "10".
        paramsMap.put("type","1");
        paramsMap.put("pageNum", String.valueOf(pageIndex));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_NEW_MY_COLLECT_LIST,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("收藏列表===onSuccess");
                        CollectProductJson json = JSON.parseObject(data, CollectProductJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                if (json.getData().getRecords() == null) {
                                    // A null records list is replaced with an empty ArrayList
                                    // before delivery, so an empty page reaches onSuccess with a
                                    // list that can be sized or iterated without a null check.
                                    json.getData().setRecords(new ArrayList<>());
                                }
                                callback.onSuccess(json);
                            } else {
                                // A missing data object, unlike missing records, is still treated
                                // as a failure.
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }
    /**
     * 描述：收藏商品列表
     *
     * @param pageIndex
     * @param callback
     */
    public void getCollectGoodsList(int pageIndex, APIRequestCallback<CollectGoodsJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Same paging values as the product list but with no type key, and sent through
        // getRequest; pageIndex 1 yields pageNum "1" and pageSize "10".
        paramsMap.put("pageNum", String.valueOf(pageIndex));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_COLLECT_GOODS_LIST,
                paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.d("收藏商品列表===onSuccess");
                        CollectGoodsJson json = JSON.parseObject(data, CollectGoodsJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                // Null records are normalised to an empty list here too, so both
                                // favourite lists give callers a non-null records list on success.
                                if (json.getData().getRecords() == null) {
                                    json.getData().setRecords(new ArrayList<>());
                                }
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 描述：修改用户公司信息
     *
     * @param callback
     */
    public void doModifyCompanyInfo(String company,String companyLicence, String companyTaxNo,APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Company name, licence and tax number are sent together with the user id in one update; a
        // null argument is still put into the map.
        paramsMap.put("id", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("company", company);
        paramsMap.put("companyLicence", companyLicence);
        paramsMap.put("companyTaxNo", companyTaxNo);
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_MODIFY_USER_INFO,
                JSON.toJSONString(paramsMap),
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String data) {
                        // The parse and null rule match the other update methods, but no success
                        // line is logged here.
                        BaseJson json = JSON.parseObject(data, BaseJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }
}
