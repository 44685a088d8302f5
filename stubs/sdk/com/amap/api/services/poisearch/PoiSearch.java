/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch. No map data is
 * reached, so a search answers, on the main thread, its query with no places.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * Narrows the search to the bound; with no places to search the answer stays empty.
     */
    public void setBound(SearchBound bound) {
    }

    public void searchPOIAsyn() {
        final Query searched = query;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(searched, new ArrayList<PoiItem>()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /**
     * A keyword, category and city to search, page by page. With no places to search, no setting
     * changes the answer, so none is kept.
     */
    public static class Query {

        public Query(String keyword, String category, String city) {
        }

        public void setPageNum(int pageNum) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setCityLimit(boolean cityLimit) {
        }
    }

    /**
     * A circle around a point to search within, in metres.
     */
    public static class SearchBound {

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
        }
    }
}
