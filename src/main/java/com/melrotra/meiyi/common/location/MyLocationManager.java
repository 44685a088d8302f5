/*
 * Wraps one AMap location client behind a process-wide singleton for high-accuracy, one-shot fixes
 * with address. A screen calls initLocation, sets its listener and calls startLocation; each fix
 * reaches that listener through onLocationChanged. destroyLocation frees the client and drops the
 * listener, so the singleton keeps no screen alive, and startLocation and stopLocation do nothing
 * until initLocation has run.
 */
package com.melrotra.meiyi.common.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot AMap location with address, for the map address picker. Each fix goes to the
 * MyLocationChangeListener.
 */
public class MyLocationManager implements AMapLocationListener {

    public interface MyLocationChangeListener {
        void onLocationChange(AMapLocation aMapLocation);
    }

    private final Context mContext;
    private AMapLocationClient mLocationClient;
    private MyLocationChangeListener mLocationChangeListener;

    private MyLocationManager(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds the
        // activity that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * volatile lets a thread that skips the lock in getInstance still see a fully built instance.
     */
    private static volatile MyLocationManager instance;

    /**
     * The client lives from initLocation to destroyLocation, so the screen that inits it destroys it.
     */
    public static MyLocationManager getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (MyLocationManager.class) {
                if (instance == null) {
                    instance = new MyLocationManager(context);
                }
            }
        }
        return instance;
    }

    public void initLocation() {
        // A second init while a client exists is ignored, so options and listener are applied once
        // per init and destroy cycle.
        if (mLocationClient != null) return;
        mLocationClient = new AMapLocationClient(mContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
    }

    public void setLocationChangeListener(MyLocationChangeListener listener) {
        mLocationChangeListener = listener;
    }

    public void startLocation() {
        if (mLocationClient != null) mLocationClient.startLocation();
    }

    public void stopLocation() {
        if (mLocationClient != null) mLocationClient.stopLocation();
    }

    public void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            // Clearing the field lets the next initLocation build a fresh client.
            mLocationClient = null;
        }
        mLocationChangeListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mLocationChangeListener != null) mLocationChangeListener.onLocationChange(aMapLocation);
    }
}
