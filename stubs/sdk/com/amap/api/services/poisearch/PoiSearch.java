/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch. No map service is
 * reached: a search looks through the stand-in's short list of places (StubPlaces) for those whose
 * name or address holds the query's keyword, within the bound when one is set, and answers one page
 * of them (pages counted from 0) on the main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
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

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Query searched = query;
        String keyword = searched.keyword == null ? "" : searched.keyword.trim().toLowerCase();
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : StubPlaces.PLACES) {
            if ((place.getTitle().toLowerCase().contains(keyword) || place.getSnippet().toLowerCase().contains(keyword))
                    && (bound == null || StubPlaces.metres(bound.center, place.getLatLonPoint()) <= bound.radiusInMeters)) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), searched.pageNum * searched.pageSize);
        final ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + searched.pageSize)));
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(searched, page), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /**
     * A keyword, category and city to search, page by page. The stand-in's places are all it
     * searches, so the category, city and city limit change nothing and are not kept.
     */
    public static class Query {
        private final String keyword;
        private int pageNum;
        private int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
        }
    }

    /**
     * A circle around a point to search within, in metres. The stand-in keeps the list's order, so
     * distance sorting is not kept.
     */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }
}
