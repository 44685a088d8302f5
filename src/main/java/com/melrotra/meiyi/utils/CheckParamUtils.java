/*
 * Input checks for forms: each method shows a short toast with the given hint text or string
 * resource id and returns true when the check fails, so callers can write if (check...) return;.
 */
package com.melrotra.meiyi.utils;

import com.melrovel.library.utils.StringUtils;

public class CheckParamUtils {
    public static boolean checkParamEmpty(String value, int hintId){
        if(StringUtils.isEmpty(value)){
            ToastUtils.showShort(hintId);
            return true;
        }
        return false;
    }

    public static boolean checkParamEmpty(String value,String hint){
        if(StringUtils.isEmpty(value)){
            ToastUtils.showShort(hint);
            return true;
        }
        return false;
    }

    public static boolean checkTruePhoneFail(String value, String hint){
        // A failed phone-format check returns true, the same sense as checkParamEmpty returning
        // true for empty input.
        if(!StringUtils.isPhone(value)){
            ToastUtils.showShort(hint);
            return true;
        }
        return false;
    }

    public static boolean checkTruePhoneFail(String value, int hintId){
        if(!StringUtils.isPhone(value)){
            ToastUtils.showShort(hintId);
            return true;
        }
        return false;
    }

    public static boolean checkTrueCarNumFail(String value, int hintId){
        // Plate and money format rules live in StringUtils.isCarNum and isMoney; only the toast
        // and return value are added here.
        if(!StringUtils.isCarNum(value)){
            ToastUtils.showShort(hintId);
            return true;
        }
        return false;
    }
    public static boolean checkTrueMoneyFail(String value, int hintId){
        if(!StringUtils.isMoney(value)){
            ToastUtils.showShort(hintId);
            return true;
        }
        return false;
    }
}
