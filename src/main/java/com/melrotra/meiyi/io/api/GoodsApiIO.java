/*
 * Wraps the mall's goods endpoints behind a lazily created singleton, turning each raw JSON
 * response into a typed result for an APIRequestCallback. Each request method clears the inherited
 * paramsMap, fills it with its query fields and hands it to MainApiIO, which later calls back with
 * the response string or an error tuple. The anonymous adapter parses the string with fastjson and
 * reports a body without a data block as an error built from RESULT_ERROR_CODE and
 * RESULT_ERROR_MSG. For list results it replaces a null record list with an empty one and, on the
 * mall list endpoints, tags each item with a list-item type. Shorter overloads fill in defaults
 * such as a page size of 10 and delegate to the full-parameter versions.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.common.Constants;
import com.melrotra.meiyi.entity.mall.MallBannerJson;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryJson;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfoJson;
import com.melrotra.meiyi.entity.mall.goods.GoodsListJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品接口调用IO
 */
public class GoodsApiIO extends BaseApiIO {
    /**
     * Holds the one shared instance; volatile so that a thread which sees it non-null in the
     * unlocked check also sees a fully constructed object.
     */
    static volatile GoodsApiIO instance;

    /**
     * Creates the instance on first use with double-checked locking, so callers after the first
     * pay no locking cost.
     */
    public static GoodsApiIO getInstance() {
        //单例模式
        if (instance == null) {
            synchronized (GoodsApiIO.class) {
                // The second check inside the lock stops two threads that both saw null outside it
                // from each creating an instance.
                if (instance == null)
                    instance = new GoodsApiIO();
            }
        }
        return instance;
    }

    /**
     * 获取商品分类列表
     **/
    public void getMallCategoryList(APIRequestCallback<GoodsCategoryJson, Tuple2<Integer, String>> callback) {
        // paramsMap is a field shared by every method of this object, so it is cleared first;
        // otherwise keys such as pageNum from an earlier list request would be sent along with the
        // category request.
        paramsMap.clear();
        // The category list always asks with a fixed type of "1"; callers cannot change it.
        paramsMap.put("type", "1");
        // MainApiIO performs the HTTP GET and reports the raw body string; this adapter turns it
        // into the caller's typed result.
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_CATEGORY_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("商品分类列表===onSuccess");
                GoodsCategoryJson json = JSON.parseObject(s, GoodsCategoryJson.class);
                // With a null callback the request is still sent and the body parsed, but every
                // outcome is dropped.
                if (callback != null) {
                    // A body that parses but lacks a data block is reported through onError with
                    // the generic code and message, so onSuccess is only reached with non-null
                    // data.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
                }
            }

            @Override
            public void onComplete() {
                // Completion is relayed as is; the adapter adds no completion logic of its own.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 根据商品分类id查找列表
     **/
    public void getCategoryGoodsList(String categoryId, int pageNum, APIRequestCallback<GoodsListJson, Tuple2<Integer, String>> callback) {
        // Category browsing reuses the GoodsListJson overload with normal sort type and with
        // isHot, sort and title left null; that overload then fixes the page size at 10.
        getGoodsList(categoryId, null, Constants.TYPE_SORT_BY_NORMAL, null, null, pageNum, callback);
    }

    /**
     * 获取每页10条商城必选商品列表
     **/
    public void getMallBestChooseGoodsList(int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // No category filter and 10 items per page.
        getMallBestChooseGoodsList(null, pageNum, 10, callback);
    }

    /**
     * 获取每页10条商城必选商品列表
     **/
    public void getMallBestChooseGoodsList(String categoryId, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Same as above but filtered by the given category.
        getMallBestChooseGoodsList(categoryId, pageNum, 10, callback);
    }

    /**
     * 获取商城必选商品列表
     **/
    public void getMallBestChooseGoodsList(String categoryId, int pageNum, int pageSize, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Passes "2" as isHot and normal sort type, with sort and title left null, to the full
        // mall list request.
        getMallGoodsList(categoryId, "2", Constants.TYPE_SORT_BY_NORMAL, null, null, pageNum, pageSize, callback);
    }

    /**
     * 获取全部商品
     **/
    public void getMallGoodsList(String categoryId, String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Same request without an isHot filter and with the default page size of 10.
        getMallGoodsList(categoryId, null, sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 根据商品分类id查找列表
     **/
    public void getMallGoodsList(String categoryId, String isHot, String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Keeps the isHot filter but fixes the page size at 10.
        getMallGoodsList(categoryId, isHot, sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 根据商品分类id查找列表
     **/
    public void getMallGoodsList(String categoryId, String isHot, String sortType, String sort, String goodTitle, int pageNum, int pageSize, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Clears the shared map so filters from the previous call do not carry over; null
        // arguments are put as null values, and how those are sent is left to MainApiIO.
        paramsMap.clear();
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("isHot", isHot);
        paramsMap.put("sortType", sortType);
        // This endpoint takes the search text under the key "title", whereas the group-buy,
        // discount and cut-down requests below use "goodTitle".
        paramsMap.put("title", goodTitle);
        paramsMap.put("sort", sort);
        // Page values go out as strings: pageNum 3 with the default size becomes pageNum "3" and
        // pageSize "10".
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        MainApiIO.getInstance().getRequest(HttpUrls.API_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("商品列表===onSuccess");
                // Parses into MallGoodsListJson, whose records are MallGoodsInfo items;
                // getGoodsList below hits the same endpoint but parses into GoodsListJson.
                MallGoodsListJson json = JSON.parseObject(s, MallGoodsListJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A missing record list is replaced by an empty one so the tagging loop
                        // and the caller can iterate without null checks.
                        if (json.getData().getRecords() == null)
                            json.getData().setRecords(new ArrayList<MallGoodsInfo>());
                        //---数据处理---*
                        for (MallGoodsInfo info : json.getData().getRecords()) {
                            // 列表项类型：商城商品
                            info.setItemType(MallGoodsInfo.ITEM_TYPE_GOODS);
                        }
                        // The records were changed in place, so the caller receives every item
                        // already tagged with ITEM_TYPE_GOODS.
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商品搜索
     */
    public void getGoodsSearchList(String categoryId, String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Search is the mall list request with no isHot filter and 10 items per page; the search
        // text is sent as the title parameter.
        getMallGoodsList(categoryId, null, sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 根据商品分类id查找列表
     **/
    public void getGoodsList(String categoryId, String isHot, String sortType, String sort, int pageNum, APIRequestCallback<GoodsListJson, Tuple2<Integer, String>> callback) {
        // Delegates with no title and the default page size of 10.
        getGoodsList(categoryId, isHot, sortType, sort, null, pageNum, 10, callback);
    }

    /**
     * 根据商品分类id查找列表
     **/
    public void getGoodsList(String categoryId, String isHot, String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<GoodsListJson, Tuple2<Integer, String>> callback) {
        // Fixes the page size at 10.
        getGoodsList(categoryId, isHot, sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 根据商品分类id查找列表
     **/
    public void getGoodsList(String categoryId, String isHot, String sortType, String sort, String goodTitle, int pageNum, int pageSize, APIRequestCallback<GoodsListJson, Tuple2<Integer, String>> callback) {
        // Sends the same endpoint and keys as the full getMallGoodsList, but the response is
        // parsed as GoodsListJson and its records get no item type.
        paramsMap.clear();
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("isHot", isHot);
        paramsMap.put("sortType", sortType);
        paramsMap.put("sort", sort);
        paramsMap.put("title", goodTitle);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        MainApiIO.getInstance().getRequest(HttpUrls.API_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("商品列表===onSuccess");
                GoodsListJson json = JSON.parseObject(s, GoodsListJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // Only a null record list is replaced with an empty one; nothing else in
                        // the records is changed before delivery.
                        if (json.getData().getRecords() == null)
                            json.getData().setRecords(new ArrayList<>());
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商品详情
     **/
    public void getGoodsInfo(String goodsId, APIRequestCallback<GoodsInfoJson, Tuple2<Integer, String>> callback) {
        // Clears leftovers from earlier calls, then sends only the goods id, under the key "id".
        paramsMap.clear();
        paramsMap.put("id", goodsId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_GOODS_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("商品详情===onSuccess");
                GoodsInfoJson json = JSON.parseObject(s, GoodsInfoJson.class);
                if (callback != null) {
                    // onSuccess is only reached when the detail data block is present; otherwise
                    // the generic error is reported.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商品评价列表
     **/
    public void getGoodsCommentList(String goodId, int pageNum, APIRequestCallback<GoodsCommentJson, Tuple2<Integer, String>> callback) {
        // The comment list is paged with a fixed page size of "10"; only the page number varies,
        // and the goods id goes under "goodId".
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        paramsMap.put("goodId", goodId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_GOODS_COMMENT_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("商品评价列表===onSuccess");
                GoodsCommentJson json = JSON.parseObject(s, GoodsCommentJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A page with no comments arrives as an empty record list rather than
                        // null.
                        if (json.getData().getRecords() == null)
                            json.getData().setRecords(new ArrayList<>());
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 收藏/取消收藏 商品
     **/
    public void doCollectGoods(String goodId, String type, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        // Sends goodId and type; type is passed through as given and is not checked here.
        paramsMap.clear();
        paramsMap.put("goodId", goodId);
        paramsMap.put("type", type);
        // Uses POST, unlike every other request in this class, which all use GET.
        MainApiIO.getInstance().postRequest(HttpUrls.API_COLLECT_GOODS, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("收藏/取消收藏商品===onSuccess");
                BaseJson json = JSON.parseObject(s, BaseJson.class);
                if (callback != null) {
                    // Success only needs a parsed BaseJson; no data field is checked, so whatever
                    // the body reports is left for the caller to read.
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商城首页banner列表
     **/
    public void getMallBannerList(APIRequestCallback<MallBannerJson, Tuple2<Integer, String>> callback) {
        // Fixed query: pid "1", page 1 and 10 banners, so callers cannot page through banners.
        paramsMap.clear();
        paramsMap.put("pid", "1");
        paramsMap.put("pageNum", "1");
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_BANNER_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("商城首页banner===onSuccess");
                MallBannerJson json = JSON.parseObject(s, MallBannerJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A null banner list becomes an empty list before delivery.
                        if (json.getData().getRecords() == null)
                            json.getData().setRecords(new ArrayList<>());
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商城首页排序后的前两件组团拼购商品
     **/
    public void getMallGroupBuyGoodsList(APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Requests page 1 with a page size of 2, normal sort type and descending order, for the
        // mall home preview of group-buy goods.
        getGroupBuyGoodsList(Constants.TYPE_SORT_BY_NORMAL, Constants.SORT_BY_DESC, null, 1, 2, callback);
    }

    /**
     * 组团拼购商品列表
     **/
    public void getGroupBuyGoodsList(String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Fixes the page size at 10.
        getGroupBuyGoodsList(sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 组团拼购商品列表
     **/
    public void getGroupBuyGoodsList(String sortType, String sort, String goodTitle, int pageNum, int pageSize, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("sortType", sortType);
        paramsMap.put("sort", sort);
        // The search text key here is "goodTitle", not "title" as in the goods list requests.
        paramsMap.put("goodTitle", goodTitle);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        MainApiIO.getInstance().getRequest(HttpUrls.API_GROUP_BUY_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("团购商品列表===onSuccess");
                MallGoodsListJson json = JSON.parseObject(s, MallGoodsListJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // Each group-buy record wraps its goods under getShopGoods; the list is
                        // rebuilt from those inner goods, so callers receive goods items rather
                        // than wrappers.
                        if (json.getData().getRecords() == null) {
                            json.getData().setRecords(new ArrayList<MallGoodsInfo>());
                        } else {
                            List<MallGoodsInfo> records = new ArrayList<>();
                            for (MallGoodsInfo mallGoodsInfo : json.getData().getRecords()) {
                                records.add(mallGoodsInfo.getShopGoods());
                                // The wrapper's time is copied onto the inner goods before the
                                // wrapper is dropped, because only the inner object reaches the
                                // caller.
                                mallGoodsInfo.getShopGoods().setTime(mallGoodsInfo.getTime());
                            }
                            // Because the records list is replaced first, the tagging loop below
                            // marks the inner goods with ITEM_TYPE_GROUP_BUY, not the wrappers.
                            json.getData().setRecords(records);
                        }
                        //---数据处理---*
                        for (MallGoodsInfo info : json.getData().getRecords()) {
                            // 列表项类型：组团拼购商品
                            info.setItemType(MallGoodsInfo.ITEM_TYPE_GROUP_BUY);
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商城获取根据排序的前两件爆款特惠商品
     **/
    public void getMallBestDiscountGoodsList(APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Page 1 with a page size of 2 and normal sort type, but no sort direction, unlike the
        // group-buy preview, which sends descending order.
        getBestDiscountGoodsList(Constants.TYPE_SORT_BY_NORMAL, null, null, 1, 2, callback);
    }

    /**
     * 获取爆款特惠商品列表
     **/
    public void getBestDiscountGoodsList(String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Fixes the page size at 10.
        getBestDiscountGoodsList(sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 获取爆款特惠商品列表
     **/
    public void getBestDiscountGoodsList(String sortType, String sort, String goodTitle, int pageNum, int pageSize, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("sortType", sortType);
        paramsMap.put("sort", sort);
        paramsMap.put("goodTitle", goodTitle);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        MainApiIO.getInstance().getRequest(HttpUrls.API_BEST_DISCOUNT_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("爆款特惠商品列表===onSuccess");
                MallGoodsListJson json = JSON.parseObject(s, MallGoodsListJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // Records are used as returned, with no unwrapping; only a null list is
                        // replaced before each item is tagged ITEM_TYPE_BEST_DISCOUNT.
                        if (json.getData().getRecords() == null)
                            json.getData().setRecords(new ArrayList<MallGoodsInfo>());
                        //---数据处理---*
                        for (MallGoodsInfo info : json.getData().getRecords()) {
                            // 列表项类型：爆款特惠商品
                            info.setItemType(MallGoodsInfo.ITEM_TYPE_BEST_DISCOUNT);
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
     * 商城获取根据排序的前两件砍价商品
     **/
    public void getMallCutDownGoodsList(APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Same two-item preview settings as the discount list: page 1, size 2, normal sort type,
        // no sort direction and no title.
        getCutDownGoodsList(Constants.TYPE_SORT_BY_NORMAL, null, null, 1, 2, callback);
    }

    /**
     * 获取砍价商品列表
     **/
    public void getCutDownGoodsList(String sortType, String sort, String goodTitle, int pageNum, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        // Fixes the page size at 10.
        getCutDownGoodsList(sortType, sort, goodTitle, pageNum, 10, callback);
    }

    /**
     * 获取砍价商品列表
     **/
    public void getCutDownGoodsList(String sortType, String sort, String goodTitle, int pageNum, int pageSize, APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("sortType", sortType);
        paramsMap.put("goodTitle", goodTitle);
        paramsMap.put("sort", sort);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        MainApiIO.getInstance().getRequest(HttpUrls.API_CUT_DOWN_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("砍价商品列表===onSuccess");
                MallGoodsListJson json = JSON.parseObject(s, MallGoodsListJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        if (json.getData().getRecords() == null) {
                            json.getData().setRecords(new ArrayList<MallGoodsInfo>());
                        } else {
                            // Unwraps each record to its getShopGoods as the group-buy list does,
                            // but does not copy the wrapper's time onto the goods.
                            List<MallGoodsInfo> records = new ArrayList<>();
                            for (MallGoodsInfo mallGoodsInfo : json.getData().getRecords()) {
                                records.add(mallGoodsInfo.getShopGoods());
                            }
                            // The tagging loop then sets ITEM_TYPE_CUT_DOWN on the unwrapped goods
                            // rather than on the wrappers.
                            json.getData().setRecords(records);
                        }
                        //---数据处理---*
                        for (MallGoodsInfo info : json.getData().getRecords()) {
                            // 列表项类型：砍价商品
                            info.setItemType(MallGoodsInfo.ITEM_TYPE_CUT_DOWN);
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
