/*
 * Persists app settings and user data in one SharedPreferences file through a single shared
 * instance. Every typed getter and setter goes through getSharedPreferences, which opens the file
 * once and caches it; every write takes a fresh editor and commits at once. Higher-level methods
 * bind fixed keys to values. The user entity and list-of-map data are stored as fastjson strings
 * and parsed back on read, while the agreement flags and the guide version are plain values.
 * clearLoginSharedPreference removes the stored user and also resets the user singleton.
 */
package com.melrotra.meiyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.user.UserInfoEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SharedPreUtils {

    /**
     * These are the keys inside the file; changing any of these strings makes previously saved
     * values unreachable.
     */
    private final String SP_AppGuide = "spAppGuide";

    private final String SP_UserInfo = "spUserInfo";

    private final String SP_Agreement = "spAgreement";

    private final String SP_JPush = "spJpush";

    private final String SP_SearchHistory = "spSearchHistory";

    /**
     * 商品、商城搜索历史
     */
    private final String SP_SearchGoodsHistory = "spSearchGoodsHistory";

    private final String SP_CheckAgreement = "spCheckAgreement";

    /**
     * sharedPreferenceName starts from this default and can be replaced through
     * getInstance(String, int).
     */
    private static final String SHARED_PREFERENCE_NAME = "melrotraSp";
    private static String sharedPreferenceName = SHARED_PREFERENCE_NAME;

    private SharedPreferences sharedPreferences;
    /**
     * Every write method overwrites this field and commits before returning, so no edit is left
     * pending between calls.
     */
    private SharedPreferences.Editor editor;
    private static SharedPreUtils sharedPreferencesUtil;

    private static int mode = Context.MODE_PRIVATE;


    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static SharedPreUtils getInstance() {
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreUtils();
        }

        return sharedPreferencesUtil;
    }

    public static SharedPreUtils getInstance(String spName, int spMode) {
        // The name and mode are read only when getSharedPreferences first opens the file. Changing
        // them after that leaves the already-cached SharedPreferences in use.
        sharedPreferenceName = spName;
        mode = spMode;
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreUtils();
        }

        return sharedPreferencesUtil;
    }

    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            // Opens the file through the App instance, so App must exist before the first read or
            // write.
            sharedPreferences = App.getInstance().getSharedPreferences(sharedPreferenceName, mode);
        }
        return sharedPreferences;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfoEntity entity) {
        // A null entity stores null, which SharedPreferences treats as removing the key, so
        // getUserInfo then reads the empty default.
        putString(SP_UserInfo, entity != null ? JSON.toJSONString(entity) : null);
    }

    /**
     * 获取用户信息
     */
    public UserInfoEntity getUserInfo() {
        String str = getString(SP_UserInfo);
        // A missing key reads as the empty string and returns null without parsing.
        if (StringUtils.isEmpty(str)) return null;

        UserInfoEntity entity = null;
        try {
            // A malformed string is logged and also yields null, so callers cannot tell it apart
            // from having no saved user.
            entity = JSON.parseObject(str, UserInfoEntity.class);
        } catch (Exception e) {
            LogUtils.e("数据解析异常: " + e.getMessage());
        }

        return entity;
    }

    public void saveSearchHistory(String searchJson) {
        putString(SP_SearchHistory, searchJson);
    }

    public String getSearchHistory() {
        return getString(SP_SearchHistory);
    }

    public void saveGoodsSearchHistory(String searchJson) {
        putString(SP_SearchGoodsHistory, searchJson);
    }

    public String getSearchGoodsHistory() {
        return getString(SP_SearchGoodsHistory);
    }

    /**
     * 保存签署协议
     */
    public void saveCheckAgreement() {
        // Stores only true; with nothing saved, getCheckAgreement reads false.
        putBoolean(SP_CheckAgreement, true);
    }

    /**
     * 获取是否签署协议
     */
    public boolean getCheckAgreement() {
        return getBoolean(SP_CheckAgreement);
    }

    /**
     * 保存新手导航的版本号
     */
    public void saveAppGuidedVersion(String version) {
        putString(SP_AppGuide, version);
    }

    /**
     * 判断是否已看过当前版本的引导页
     */
    public boolean isAppGuided() {
        // Only the exact string "V1" counts as guided. Showing the guide again needs this literal
        // and the value given to saveAppGuidedVersion to change together.
        return "V1".equals(getString(SP_AppGuide));
    }


    /**
     * 保存用户是否同意隐私协议
     */
    public void saveAgreeAgreement(boolean isAgree) {
        putBoolean(SP_Agreement, isAgree);
    }

    /**
     * 获取用户是否同意隐私协议
     */
    public boolean isAgreeAgreement() {
        return getBoolean(SP_Agreement, false);
    }


    /**
     * 清除登录相关数据
     */
    public void clearLoginSharedPreference() {
        // Passing null removes the saved user key; the in-memory user is then reset through
        // UserInfoSingleton.
        saveUserInfo(null);
        UserInfoSingleton.getInstance().destroyUserSingleton();
    }


    public boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public String getString(String key) {
        // Missing keys read as the empty string rather than null, which the callers above test
        // with StringUtils.isEmpty or equals.
        return getString(key, "");
    }

    public void putString(String key, String value) {
        editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // commit writes on the calling thread before returning, and its success flag is discarded.
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public Integer getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 移除Key
     */
    public void removeKey(String key) {
        editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.commit();
    }


    //************* 存储Map<String,Object> **************/

    /**
     * 以JSON字符串格式存.
     *
     * @param map
     */
    public void putMap(String key, Map<String, Object> map) {
        if (map == null) {
            // Storing null removes the key, matching saveUserInfo(null).
            putString(key, null);
            return;
        }

        putString(key, JSON.toJSONString(map));
    }

    /**
     * 暂不解析，始终返回null
     */
    public Map<String, Object> getMap(String key) {
        getString(key, "");
        return null;
    }

    /** ********* 存储List<Map<String,String>>- *************/

    /**
     * 存储List<Map<String,String>>
     *
     * @param key
     * @param list
     */
    public void saveListMap(String key, List<Map<String, String>> list) {
        // list must be non-null. Each map becomes one JSON object, and the whole array is saved as
        // a single string, for example [{"a":"1"}] for one map holding key a.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Iterator iterator = list.get(i).entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    jsonObject.put((String) entry.getKey(), (String) entry.getValue());
                } catch (JSONException e) {
                }
            }
            jsonArray.add(jsonObject);
        }
        putString(key, jsonArray.toString());
    }


    public List<Map<String, String>> getListMap(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        String str = getString(key, "");
        try {
            // A missing or empty value gives an empty list. A JSONException returns the maps
            // collected so far.
            JSONArray jsonArray = StringUtils.isEmpty(str) ? new JSONArray() : JSON.parseArray(str);
            for (Object object : jsonArray) {
                Map map = (Map) object;
                if (map != null) {
                    for (int j = 0; j < map.size(); j++) {
                        String keyStr = (String) map.get(j);
                        if (keyStr != null) {
                            //Map<String,String>中，put 一对key和value
                            map.put(keyStr, map.get(keyStr));
                        }
                    }
                }
                list.add(map);
            }
        } catch (JSONException e) {
        }

        return list;
    }


}
