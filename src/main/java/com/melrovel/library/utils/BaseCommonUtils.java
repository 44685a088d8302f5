package com.melrovel.library.utils;

import java.util.List;

/**
 * Shared checks; the app's CommonUtils extends this class.
 */
public class BaseCommonUtils {

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getListSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmptyIntArray(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True when position is not an index of list (a null list has none).
     */
    public static boolean isArrayIndexOutOfBounds(List<?> list, int position) {
        return position < 0 || position >= getListSize(list);
    }

    /**
     * A page that returned records may have a next page; an empty page ends loading more.
     */
    public static boolean isHasMoreData(List<?> records) {
        return !isEmptyList(records);
    }

    /**
     * Text of a sex code: "1" male, "2" female, anything else empty.
     */
    public static String getSexByCode(String code) {
        if ("1".equals(code)) {
            return "男";
        } else if ("2".equals(code)) {
            return "女";
        }
        return "";
    }
}
