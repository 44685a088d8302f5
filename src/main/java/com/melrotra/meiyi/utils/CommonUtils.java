/*
 * String helpers for this app: reading one query parameter from a URL, capping a count for
 * display, a fixed gender code list, and converting between comma-separated text and lists.
 */
package com.melrotra.meiyi.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.melrovel.library.entity.CodeValue;
import com.melrovel.library.utils.BaseCommonUtils;
import com.melrovel.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目特有的通用工具类
 */
public class CommonUtils extends BaseCommonUtils {
    /**
     * Returns the value of the first query parameter named param, e.g. "x?a=1&b=2" with "b" gives
     * "2"; returns "" when url or param is empty or the name is absent.
     */
    public static String getUrlParams(String url, String param) {
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(param)) {
            Uri uri = Uri.parse(url);
            for (String key : uri.getQueryParameterNames()) {
                if (param.equals(key)) {
                    return uri.getQueryParameter(key);
                }
            }
        }
        return "";
    }
    public static String getLikeOrBrowseNumText(String num) {
        // Example: "1500" parses above 999 and shows "999+", while "12" is shown as given.
        return StringUtils.getInt(num) > 999 ? "999+" : StringUtils.getNullEmptyConvertZero(num);
    }

    public static List<CodeValue> getSexList(){
        List<CodeValue>   list = new ArrayList<>();
        // Code "1" is male and "2" is female.
        list.add(new CodeValue("1","男"));
        list.add(new CodeValue("2","女"));
        return  list;
    }


    /**
     * 将以","分割的字符串转成list
     */
    public static List<String> toStringList(String str) {
        if(TextUtils.isEmpty(str)){
            return new ArrayList<>();
        }
        // String.split drops trailing empty parts, so "a,b," gives [a, b] but "a,,b" gives [a, "",
        // b].
        String[] arryStr = str.split(",");
        List<String> listStr = new ArrayList<String>();
        // 添加进list
        for (String temp : arryStr) {
            listStr.add(temp);
        }
        return listStr;
    }

    /**
     * 将list以splitstring拼接成字符串
     */
    public static <T> String listToString(List<T> list, String splitString) {
        if (isEmptyList(list)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (T t : list) {
            stringBuilder.append(t);
            stringBuilder.append(splitString);
        }
        if (stringBuilder.length() > 0) {
            // 去掉末尾多余的分隔符
            return stringBuilder.substring(0, stringBuilder.length() - String.valueOf((Object) splitString).length());
        }
        return "";
    }
}
