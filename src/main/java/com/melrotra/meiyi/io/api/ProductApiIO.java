/*
 * Wraps the product and points-mall product endpoints behind a lazily created singleton, in the
 * same pattern as PointsApiIO. A method rebuilds the inherited paramsMap and sends it through
 * MainApiIO, and an anonymous adapter turns the raw response string into a typed entity with
 * fastjson. The adapters differ in what they accept. Some list calls demand a non-null records
 * list, one substitutes an empty list, detail, category and hot-search calls only require a data
 * object, and write calls accept any non-null parse. The mall, hot-exchange, hot-sale, category,
 * hot-search and points-detail requests carry no user id.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.product.HotExchangeProductJson;
import com.melrotra.meiyi.entity.product.PointProductInfoJson;
import com.melrotra.meiyi.entity.product.PointsMallProductJson;
import com.melrotra.meiyi.entity.product.ProductCategoryJson;
import com.melrotra.meiyi.entity.product.ProductHotSearchJson;
import com.melrotra.meiyi.entity.product.ProductInfoJson;
import com.melrotra.meiyi.entity.product.ProductJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

public class ProductApiIO extends BaseApiIO {

    /**
     * Volatile, so the unlocked first read in getInstance never observes a partly constructed
     * instance.
     */
    static volatile ProductApiIO instance;

    public static ProductApiIO getInstance(){
        if (instance == null) {
            synchronized (ProductApiIO.class) {
                // Rechecked under the lock so two threads racing past the first check still create
                // only one instance.
                if (instance == null) {
                    instance = new ProductApiIO();
                }
            }
        }
        return instance;
    }

    /*
     * 获取积分商品列表
     */
    public void getPointsMallProductList(int pageNum,
                                            APIRequestCallback<PointsMallProductJson, Tuple2<Integer, String>> callback){
        // Emptied because the singleton reuses one map; a userId or twoTypeId left by an earlier
        // product call would otherwise be sent with this request, which sends no user id.
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        // pageNum 1 goes out as pageNum="1" with a fixed pageSize="10"; callers cannot change the
        // size.
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_POINT_MALL_PRODUCT_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("积分商城商品===onSuccess");
                        PointsMallProductJson info = JSON.parseObject(response, PointsMallProductJson.class);
                        if (callback != null) {
                            // Stricter than getProductList: if records is absent the caller gets
                            // onError rather than an empty page, so paging past the end may end in
                            // an error, depending on what the server returns.
                            if (info != null && info.getData() != null && info.getData().getRecords() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        // Transport errors reach the caller unchanged; the generic code is only
                        // used for responses that arrived but failed the checks above.
                        if (callback != null) {
                            callback.onError(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Completion is forwarded as the transport reports it; with a null
                        // callback nothing is notified.
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    /*
     * 获取热门兑换商品列表
     */
    public void getHotExchangeProductList(int pageNum,
                                            APIRequestCallback<HotExchangeProductJson, Tuple2<Integer, String>> callback){
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        // Same request shape and checks as the mall list, parsed into HotExchangeProductJson
        // instead.
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_HOT_EXCHANGE_PRODUCT_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("热门兑换产品列表===onSuccess");
                        HotExchangeProductJson info = JSON.parseObject(response, HotExchangeProductJson.class);
                        if (callback != null) {
                            // A missing records list is an error here too.
                            if (info != null && info.getData() != null && info.getData().getRecords() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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


    /*
     * 积分商品详情
     */
    public void getPointsProductInfo(String id,
                                    APIRequestCallback<PointProductInfoJson, Tuple2<Integer, String>> callback){
        // Only the id is sent, with no user id and no paging keys.
        paramsMap.clear();
        paramsMap.put("id", id);
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_POINTS_PRODUCT_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("积分商品详情===onSuccess");
                        PointProductInfoJson info = JSON.parseObject(response, PointProductInfoJson.class);
                        if (callback != null) {
                            // Only the presence of data is checked; fields inside it reach the
                            // caller unvalidated.
                            if (info != null && info.getData() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 热销产品列表
     */
    public void getHotSaleProductList(int pageNum,
                                      APIRequestCallback<ProductJson, Tuple2<Integer, String>> callback){

        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");

        // Parsed into ProductJson, the same entity as getProductList and getSearchProductList, so
        // all three feed the same consumer type.
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_HOT_SALE_PRODUCT_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("热销产品产品列表===onSuccess");
                        ProductJson info = JSON.parseObject(response, ProductJson.class);
                        if (callback != null) {
                            // Null records are rejected here, unlike getProductList.
                            if (info != null && info.getData() != null && info.getData().getRecords() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 产品分类
     */
    public void getProductCategoryList(APIRequestCallback<ProductCategoryJson, Tuple2<Integer, String>> callback){

        // Cleared and then sent empty, so the category request carries no parameters at all.
        paramsMap.clear();
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_PRODUCT_TYPE, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("产品分类列表===onSuccess");
                        ProductCategoryJson info = JSON.parseObject(response, ProductCategoryJson.class);
                        if (callback != null) {
                            // Only data is required; its contents are not checked.
                            if (info != null && info.getData() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 产品列表
     */
    public void getProductList(String twoTypeId, int pageNum,
                               APIRequestCallback<ProductJson, Tuple2<Integer, String>> callback){

        // Unlike the mall and hot-sale lists, this request sends the global user id.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        // twoTypeId is the filter that tells this call apart from getSearchProductList, which uses
        // the same URL.
        paramsMap.put("twoTypeId", twoTypeId);
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_PRODUCT_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("产品列表===onSuccess");
                ProductJson info = JSON.parseObject(response, ProductJson.class);
                if (callback != null) {
                    if (info != null && info.getData() != null){
                        // A missing records list becomes an empty list. A category with no
                        // products therefore reaches onSuccess with zero items, while the same
                        // response to getSearchProductList reaches onError.
                        if (info.getData().getRecords() == null) info.getData().setRecords(new ArrayList<>());
                        callback.onSuccess(info);
                    } else{
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> data) {
                if (callback != null) {
                    callback.onError(data);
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

    /*
     * 产品详情
     */
    public void getProductInfo(String id,
                               APIRequestCallback<ProductInfoJson, Tuple2<Integer, String>> callback){
        paramsMap.clear();
        // The user id goes with the product id, unlike getPointsProductInfo.
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("id", id);
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_PRODUCT_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("产品详情===onSuccess");
                        ProductInfoJson info = JSON.parseObject(response, ProductInfoJson.class);
                        if (callback != null) {
                            // Only data is checked before the entity is handed over.
                            if (info != null && info.getData() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 售后申请
     */
    public void doAfterSaleApply(String productId, String afterType, String userName, String phone, String company,
                               String problem, String imgs,
                             APIRequestCallback<StringJson, Tuple2<Integer, String>> callback){

        // All eight keys are set on every call, whatever arguments the caller passed.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("productId", productId);
        paramsMap.put("afterType", afterType);
        paramsMap.put("userName", userName);
        paramsMap.put("phone", phone);
        paramsMap.put("company", company);
        paramsMap.put("problem", problem);
        paramsMap.put("imgs", imgs);

        // The map is serialized to a JSON string before the call, so the body is a snapshot,
        // unaffected by later changes to paramsMap. By default fastjson leaves out map entries
        // whose value is null, so a null argument is missing from the body rather than sent as
        // null.
        MainApiIO.getInstance().postRawRequest(
                HttpUrls.API_AFTER_SALE_APPLY, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("售后申请===onSuccess");
                        StringJson info = JSON.parseObject(response, StringJson.class);
                        if (callback != null) {
                            // Any non-null parse counts as success; a status carried inside the
                            // body is left to the caller.
                            if (info != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 产品收藏
     */
    public void doCollectProduct(String productId,
                             APIRequestCallback<StringJson, Tuple2<Integer, String>> callback){
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("productId", productId);
        // Sent as form parameters via postRequest, like the points card exchange.
        MainApiIO.getInstance().postRequest(
                HttpUrls.API_COLLECT_PRODUCT, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("产品收藏===onSuccess");
                        StringJson info = JSON.parseObject(response, StringJson.class);
                        if (callback != null) {
                            if (info != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 产品取消收藏
     */
    public void doCancelCollectProduct(String productId,
                                       APIRequestCallback<StringJson, Tuple2<Integer, String>> callback){
        // Same parameters as doCollectProduct; the two differ only in the endpoint.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("productId", productId);
        // Any non-null parse is passed to onSuccess, as in doCollectProduct.
        MainApiIO.getInstance().postRequest(
                HttpUrls.API_CANCEL_COLLECT_PRODUCT, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("产品取消收藏===onSuccess");
                        StringJson info = JSON.parseObject(response, StringJson.class);
                        if (callback != null) {
                            if (info != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 产品热门搜索记录
     */
    public void getProductHotSearchList(APIRequestCallback<ProductHotSearchJson, Tuple2<Integer, String>> callback){

        paramsMap.clear();
        // Sent with the cleared map, so no parameters go out.
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_HOT_SEARCH_KEYWORDS, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("产品热门搜索记录列表===onSuccess");
                        ProductHotSearchJson info = JSON.parseObject(response, ProductHotSearchJson.class);
                        if (callback != null) {
                            // Only data is required.
                            if (info != null && info.getData() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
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

    /*
     * 产品搜索
     */
    public void getSearchProductList(String name, int pageNum,
                               APIRequestCallback<ProductJson, Tuple2<Integer, String>> callback){

        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        // name is the filter here, in place of twoTypeId in getProductList, which shares the
        // endpoint.
        paramsMap.put("name", name);
        // Same URL as getProductList; only the filter key and the null-records handling below
        // differ.
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_PRODUCT_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("产品搜索===onSuccess");
                        ProductJson info = JSON.parseObject(response, ProductJson.class);
                        if (callback != null) {
                            // Unlike getProductList, a missing records list makes a search report
                            // onError rather than an empty result.
                            if (info != null && info.getData() != null && info.getData().getRecords() != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            // Forwarded unchanged, as in the other adapters.
                            callback.onComplete();
                        }
                    }
                });
    }
}
