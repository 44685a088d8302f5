/*
 * Returns the build channel, read once from the UMENG_CHANNEL meta-data entry of the app manifest
 * and then cached in a singleton. Until a value is read, "zylc_android" is returned instead.
 */
package com.melrotra.meiyi.utils;

import android.content.pm.PackageManager;

import com.melrotra.meiyi.App;

/**
 * @Description 该工具类获取渠道地址
 **/
public class GetChannelUtil {
    private String umengChannel;
    private final String DEFAULT_CHANNEL = "zylc_android";

    // 使用单例获取实例对象
    public static GetChannelUtil getInstance(){
        return GetChannelSingletonInner.instance;
    }

    // 单例内部类
    private static class GetChannelSingletonInner{
        /**
         * The holder class creates the instance on the first getInstance call, and the JVM runs
         * that class initialisation once.
         */
        private static GetChannelUtil instance = new GetChannelUtil();
    }

    public String getChannelFromMetaData(){
        // 只获取渠道信息一次，umengChannel为空时从清单的meta-data中获取
        if (umengChannel == null) {
            // Nothing is cached on this path, so a later call retries once the App instance
            // exists.
            if (App.getInstance() == null) {
                // 如果没有获取到渠道，就使用默认的渠道
                return DEFAULT_CHANNEL;
            }else{
               try {
                   // 获取渠道信息
                   umengChannel = App.getInstance().getApplicationContext().getPackageManager()
                           .getApplicationInfo(App.getInstance().getApplicationContext().getPackageName(),
                                   PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
               } catch (PackageManager.NameNotFoundException e) {
                   // A failed lookup leaves umengChannel null, so the next call tries the lookup
                   // again.
                   e.printStackTrace();
               }
            }
        }
        // Also falls back when the meta-data has no UMENG_CHANNEL entry and getString gives null.
        return umengChannel != null ? umengChannel : DEFAULT_CHANNEL;
    }
}
