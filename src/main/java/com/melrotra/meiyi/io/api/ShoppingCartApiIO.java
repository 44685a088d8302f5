/*
 * Wraps the shopping cart endpoints: listing cart goods, counting them, adding an item, updating
 * or deleting entries, and pricing a selection. Every request clears and refills the inherited
 * paramsMap, then sends it through the MainApiIO singleton as a GET or a POST. The String reply is
 * converted into a typed entity for the caller. Delete and quantity change are thin wrappers that
 * fix the type argument of modifyShoppingCartGoods and pass null for whichever of id or ids they
 * do not use. A reply that parses to null, or that lacks data where data is required, becomes
 * onError with the inherited generic code and message.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartCountJson;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

/**
 * 购物车IO
 */
public class ShoppingCartApiIO extends BaseApiIO {

    /**
     * Shared instance, volatile so the unlocked read in getInstance never observes a half-built
     * object.
     */
    volatile static ShoppingCartApiIO instance;

    /**
     * Double-checked locking: only calls made while instance is still null take the class lock.
     */
    public static ShoppingCartApiIO getInstance() {
        if (instance == null) {
            synchronized (ShoppingCartApiIO.class) {
                if (instance == null) {
                    instance = new ShoppingCartApiIO();
                }
            }
        }

        return instance;
    }

    /**
     * 购物车商品
     *
     * @param callback : 请求回调
     */
    public void getShoppingCartGoodsList(APIRequestCallback<ShoppingCartJson, Tuple2<Integer, String>> callback) {
        // Defaults the page size to ten items.
        getShoppingCartGoodsList(10, callback);
    }

    /**
     * 购物车商品
     *
     * @param pageSize : 页条数
     * @param callback : 请求回调
     */
    public void getShoppingCartGoodsList(int pageSize, APIRequestCallback<ShoppingCartJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_SHOPPING_CART_GOODS_LIST_WITH_SHOP;
        paramsMap.clear();
        // Always asks for page one; the caller's pageSize sets how many entries are requested, so
        // passing 50 requests the first 50.
        paramsMap.put("pageNum", "1");
        paramsMap.put("pageSize", String.valueOf(pageSize));
        MainApiIO.getInstance().getRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("购物车商品===onSuccess");
                ShoppingCartJson json = JSON.parseObject(s, ShoppingCartJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A null records list becomes an empty ArrayList so callers can loop over
                        // the cart without null checks.
                        if (json.getData().getRecords() == null) json.getData().setRecords(new ArrayList<>());
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                // Errors from the underlying request reach the caller unchanged, with the code and
                // message as MainApiIO produced them.
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * 购物车商品总数
     *
     * @param callback : 请求回调
     */
    public void getShoppingCartCount(APIRequestCallback<ShoppingCartCountJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_SHOPPING_CART_TOTAL_COUNT;
        paramsMap.clear();
        MainApiIO.getInstance().getRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("购物车商品总数===onSuccess");
                ShoppingCartCountJson json = JSON.parseObject(s, ShoppingCartCountJson.class);
                if (callback != null) {
                    // The count reply counts as success only if it carries data.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * 添加商品到购物车
     *
     * @param goodId : 商品id
     * @param specId : 商品规格id
     * @param num : 商品数量
     * @param callback : 请求回调
     */
    public void addGoodsToCart(String goodId, String specId, int num, APIRequestCallback<ShoppingCartCountJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_ADD_GOODS_TO_CART;
        paramsMap.clear();
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        // num is sent as its decimal string, so adding 2 of a spec sends "2"; goodId and specId go
        // in unchanged.
        paramsMap.put("num", String.valueOf(num));
        MainApiIO.getInstance().postRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("添加到购物车===onSuccess");
                // Adding an item is answered with the same count entity as getShoppingCartCount,
                // parsed and checked the same way.
                ShoppingCartCountJson json = JSON.parseObject(s, ShoppingCartCountJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * 删除购物车商品
     *
     * @param ids : 购物车商品ID的拼串字符串
     * @param callback : 请求回调
     */
    public void deleteShoppingCartGoods(String ids, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        // Deletion uses type del with the joined ids, a null single id and a num of 1.
        modifyShoppingCartGoods("del", null, ids, 1, callback);
    }

    /**
     * 修改购物车商品数量
     *
     * @param id : 购物车商品id
     * @param num : 商品数量
     * @param callback : 请求回调
     */
    public void modifyShoppingCartGoodsNum(String id, int num, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        // Quantity update uses type up with the single id and the new num, leaving ids null.
        modifyShoppingCartGoods("up", id, null, num, callback);
    }

    /**
     * 修改购物车商品
     *
     * @param type : 操作类型：del—删除，up—更新
     * @param id : 购物车商品id
     * @param ids : 购物车商品ID的拼串字符串
     * @param num : 商品数量
     * @param callback : 请求回调
     */
    public void modifyShoppingCartGoods(String type, String id, String ids, int num, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_MODIFY_SHOPPING_CART_INFO;
        paramsMap.clear();
        paramsMap.put("type", type);
        // All four fields are put on every call; whichever of id or ids the wrapper left unset is
        // passed as null, and num is always converted to a string.
        paramsMap.put("id", id);
        paramsMap.put("ids", ids);
        paramsMap.put("num", String.valueOf(num));
        MainApiIO.getInstance().postRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("修改购物车商品===onSuccess");
                BaseJson json = JSON.parseObject(s, BaseJson.class);
                if (callback != null) {
                    // Only the parsed BaseJson is checked, with no data test, so any reply that
                    // parses reaches onSuccess.
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * 购物车总金额
     *
     * @param ids : 购物车商品ID的拼串字符串
     * @param callback : 请求回调
     */
    public void getShoppingCartTotalMoney(String ids, APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_GET_SHOPPING_CAR_TOTAL_MONEY;
        paramsMap.clear();
        // ids goes out exactly as the caller joined it, as a GET parameter. The total comes back
        // in a StringJson that, like the modify call, is accepted without a data check.
        paramsMap.put("ids", ids);
        MainApiIO.getInstance().getRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("购物车总金额===onSuccess");
                StringJson json = JSON.parseObject(s, StringJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

}
