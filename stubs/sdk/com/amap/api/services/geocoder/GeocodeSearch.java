/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch. No map service is
 * reached: a reverse geocode answers, on the main thread, the address of the nearest of the
 * stand-in's places (StubPlaces).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.core.StubPlaces;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        PoiItem nearest = StubPlaces.PLACES.get(0);
        for (PoiItem place : StubPlaces.PLACES) {
            if (StubPlaces.metres(query.getPoint(), place.getLatLonPoint()) < StubPlaces.metres(query.getPoint(), nearest.getLatLonPoint())) {
                nearest = place;
            }
        }
        final RegeocodeAddress address = new RegeocodeAddress(nearest.getProvinceName() + " " + nearest.getCityName() + " "
                + nearest.getAdName() + " " + nearest.getSnippet());
        // This stub always reports CODE_AMAP_SUCCESS, unlike the real search, which passes an
        // error code when a query fails.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }
}
