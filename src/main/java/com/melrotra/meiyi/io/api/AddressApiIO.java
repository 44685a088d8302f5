/*
 * Wraps the delivery-address and region endpoints. Each method fills the paramsMap inherited from
 * BaseApiIO and sends it through MainApiIO, either as GET parameters or serialized as a raw JSON
 * POST body. It then parses the response string with fastjson into a typed entity and forwards
 * success, error and completion to the caller's callback. A parse that yields null, or for list,
 * detail and region calls a missing data field, is turned into onError with RESULT_ERROR_CODE and
 * RESULT_ERROR_MSG. Every call on the singleton reuses the same map, so each method clears it
 * first.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.ProvinceCityDistrictJson;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfoJson;
import com.melrotra.meiyi.entity.user.address.DeliverAddressJson;
import com.melrotra.meiyi.io.http.HttpUrls;

/**
 * @function 地址接口
 */
public class AddressApiIO extends BaseApiIO {
    /**
     * volatile makes a fully constructed instance visible to other threads in the double-checked
     * locking below.
     */
    static volatile AddressApiIO instance;

    public static AddressApiIO getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both passed the outer one from each creating an instance.
        if (instance == null) {
            synchronized (AddressApiIO.class) {
                if (instance == null) {
                    instance = new AddressApiIO();
                }
            }
        }
        return instance;
    }

    public void getDeliverAddressList(final APIRequestCallback<DeliverAddressJson, Tuple2<Integer, String>> callback) {
        // Clearing drops keys left by the previous request on this shared map, such as an id from
        // a delete.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        MainApiIO.getInstance().getRequest(HttpUrls.API_CONSIGNEE_ADDRESS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("收货地址列表===onSuccess");
                // The parse can yield null, which is handled below rather than passed on.
                DeliverAddressJson deliverAddressJson = JSON.parseObject(json, DeliverAddressJson.class);
                if (callback != null) {
                    // A null bean and a missing data field both become the generic no-data error
                    // 255, so onSuccess only ever receives a bean whose getData() is non-null.
                    if (deliverAddressJson != null && deliverAddressJson.getData() != null) {
                        callback.onSuccess(deliverAddressJson);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            // Network and server errors from MainApiIO are passed through unchanged.
            @Override
            public void onError(Tuple2<Integer, String> err) {
                if (callback != null) {
                    callback.onError(err);
                }
            }

            // Completion is forwarded whether the request succeeded or failed.
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    public void getDeliverAddressInfo(String deliverId, final APIRequestCallback<DeliverAddressInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Only the address id is sent; userId is not added here.
        paramsMap.put("id", deliverId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_CONSIGNEE_ADDRESS_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("收货地址详情===onSuccess");
                DeliverAddressInfoJson deliverAddressInfoJson = JSON.parseObject(json, DeliverAddressInfoJson.class);
                if (callback != null) {
                    if (deliverAddressInfoJson != null && deliverAddressInfoJson.getData() != null) {
                        callback.onSuccess(deliverAddressInfoJson);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> err) {
                if (callback != null) {
                    callback.onError(err);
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

    public void doDeleteAddress(String id, final APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("id", id);
        // Deletion is sent as a GET request with the id as its only parameter.
        MainApiIO.getInstance().getRequest(HttpUrls.API_DELETE_CONSIGNEE_ADDRESS, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("删除收货地址===onSuccess");
                StringJson addressInfoJson = JSON.parseObject(json, StringJson.class);
                if (callback != null) {
                    // Unlike the list and detail calls, only a non-null parse is required here;
                    // the data field is not checked.
                    if (addressInfoJson != null) {
                        callback.onSuccess(addressInfoJson);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> err) {
                if (callback != null) {
                    callback.onError(err);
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

    public void setDefaultAddress(String id, boolean whetherDefault, final APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("id", id);
        // The flag is encoded as a string: true gives "1" and false gives "2".
        paramsMap.put("whetherDefault", whetherDefault ? "1" : "2");
        // The map is serialized into the body, for example
        // {"userId":"…","id":"7","whetherDefault":"1"}, and posted to the modify endpoint.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_MODIFY_CONSIGNEE_ADDRESS, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("设置默认收货地址===onSuccess");
                StringJson stringInfoJson = JSON.parseObject(json, StringJson.class);
                if (callback != null) {
                    if (stringInfoJson != null) {
                        callback.onSuccess(stringInfoJson);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> err) {
                if (callback != null) {
                    callback.onError(err);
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

    public void saveAddressList(String id, String name, String mobile, String province, String city, String area,
                                String address, double latitude, double longitude, String doorplate, boolean whetherDefault, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {

        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        // id is put even when it is empty; it is the value that selects between the add and modify
        // endpoints below.
        paramsMap.put("id", id);
        paramsMap.put("name", name);
        paramsMap.put("phone", mobile);
        paramsMap.put("province", province);
        paramsMap.put("city", city);
        paramsMap.put("area", area);
        // detailAddress is always a single space, whatever the arguments; house details travel in
        // houseNumber, taken from doorplate.
        paramsMap.put("detailAddress", " ");
        // Coordinates are sent as strings from String.valueOf, for example 31.23 becomes "31.23".
        paramsMap.put("latitude", String.valueOf(latitude));
        paramsMap.put("longitude", String.valueOf(longitude));
        paramsMap.put("houseNumber", doorplate);
        paramsMap.put("whetherDefault", whetherDefault ? "1" : "2");
        String netUrl = HttpUrls.API_ADD_CONSIGNEE_ADDRESS;
        // An empty id posts to the add endpoint and a non-empty one to modify, so id "12" updates
        // that record.
        if (!StringUtils.isEmpty(id)) {
            netUrl = HttpUrls.API_MODIFY_CONSIGNEE_ADDRESS;
        }

        MainApiIO.getInstance().postRawRequest(netUrl, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("保存收货地址===onSuccess");
                // Parsed only as BaseJson, and only a null result is treated as an error.
                BaseJson bean = JSON.parseObject(json, BaseJson.class);
                if (callback != null) {
                    if (bean != null) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> err) {
                if (callback != null) {
                    callback.onError(err);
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

    public void getProvinceCityDistrict(final APIRequestCallback<ProvinceCityDistrictJson, Tuple2<Integer, String>> callback) {
        // No parameters are needed; the clear still keeps entries from earlier calls out of this
        // request.
        paramsMap.clear();
        MainApiIO.getInstance().getRequest(HttpUrls.API_ROVINCE_CITY_AREA_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("获取省市区===onSuccess");
                ProvinceCityDistrictJson provinceCityDistrictJson = JSON.parseObject(json, ProvinceCityDistrictJson.class);
                if (callback != null) {
                    // The region list counts as valid only when its data field is present.
                    if (provinceCityDistrictJson != null && provinceCityDistrictJson.getData() != null) {
                        callback.onSuccess(provinceCityDistrictJson);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> err) {
                if (callback != null) {
                    callback.onError(err);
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
