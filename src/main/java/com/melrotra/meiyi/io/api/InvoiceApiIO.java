/*
 * Wraps the invoice endpoints: one call fetches a page of invoices, and two submit personal or
 * company invoice edits to the same edit endpoint. Each method clears the inherited paramsMap,
 * fills it with its own fields, and passes it with a URL to MainApiIO, which returns the raw
 * response string. An anonymous callback parses that string with fastjson and forwards success,
 * error and completion to the caller's callback. An unparseable or empty body becomes the shared
 * RESULT_ERROR_CODE / RESULT_ERROR_MSG error. Results arrive only through the callback.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.user.invoice.InvoiceJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

public class InvoiceApiIO extends BaseApiIO {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    static volatile InvoiceApiIO instance;
    public static InvoiceApiIO getInstance() {
        if (instance == null) {
            synchronized(InvoiceApiIO.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating an instance.
                if (instance == null) {
                    instance = new InvoiceApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 发票列表
     * @param page 页码
     * @param callback 回调
     */
    public void getInvoiceList(int page, APIRequestCallback<InvoiceJson, Tuple2<Integer, String>> callback){
        // The map belongs to the single shared instance, so clearing it first drops keys left by
        // the previous request.
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(page));
        // The page size is fixed, so a call with page 3 sends pageNum "3" and pageSize "10".
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_INVOICE_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("发票列表===onSuccess");
                InvoiceJson json = JSON.parseObject(response, InvoiceJson.class);
                // With no caller callback, the response is still parsed but then discarded.
                if(callback!=null){
                    if (json != null && json.getData() != null) {
                        // A missing record list is replaced by an empty one, so callers can
                        // iterate without a null check. A body with no data object goes to onError
                        // instead.
                        if(json.getData().getRecords() == null){
                            json.getData().setRecords(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    }else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                if(callback!=null){
                    callback.onError(tuple);
                }
            }

            @Override
            public void onComplete() {
                if(callback!=null){
                    callback.onComplete();
                }
            }
        });
    }


    /**
     * 修改发票-个人发票
     * @param callback 回调
     */
    public void doEditPersonalInvoice(String cType,String id,String name,String phone,String email,String address,String type, int entType, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback){
        paramsMap.clear();
        paramsMap.put("cType", cType);
        paramsMap.put("id", id);
        paramsMap.put("type", type);
        paramsMap.put("name", name);
        paramsMap.put("phone", phone);
        paramsMap.put("email", email);
        paramsMap.put("address", address);
        // entType is sent only when positive; 0 or a negative value leaves the key out of the
        // request entirely.
        if(entType > 0) paramsMap.put("entType", String.valueOf(entType));
        MainApiIO.getInstance().postRequest(HttpUrls.API_EDIT_INVOICE, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("修改发票-个人===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if(callback!=null){
                    // Only a null parse result counts as failure here; any status carried inside
                    // BaseJson is left for the caller to check.
                    if (json != null) {
                        callback.onSuccess(json);
                    }else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                if(callback!=null){
                    callback.onError(tuple);
                }
            }

            @Override
            public void onComplete() {
                if(callback!=null){
                    callback.onComplete();
                }
            }
        });
    }
    /**
     * 修改发票-企业发票
     * @param callback 回调
     */
    public void doEditCompanyInvoice(String cType, String id, int entType, String name, String num, String tel, String email, String bankName, String bankNum, String address, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback){
        paramsMap.clear();
        paramsMap.put("cType", cType);
        paramsMap.put("id", id);
        // The type is always "2" for company edits, while the personal edit takes type from its
        // caller. Both methods post to API_EDIT_INVOICE.
        paramsMap.put("type", "2");
        paramsMap.put("entType", String.valueOf(entType));
        paramsMap.put("name", name);
        paramsMap.put("num", num);
        paramsMap.put("tel", tel);
        paramsMap.put("email", email);
        paramsMap.put("bankName", bankName);
        paramsMap.put("bankNum", bankNum);
        paramsMap.put("address", address);
        MainApiIO.getInstance().postRequest(HttpUrls.API_EDIT_INVOICE, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("修改发票-企业===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if(callback!=null){
                    // As in the personal edit, a parsed body is passed on as success without
                    // inspecting its contents.
                    if (json != null) {
                        callback.onSuccess(json);
                    }else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                if(callback!=null){
                    callback.onError(tuple);
                }
            }

            @Override
            public void onComplete() {
                // Completion is relayed whenever MainApiIO reports it, whether the request
                // succeeded or failed.
                if(callback!=null){
                    callback.onComplete();
                }
            }
        });
    }
}
