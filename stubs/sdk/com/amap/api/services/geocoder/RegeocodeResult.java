/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult: the answer to a
 * reverse geocode, with its query.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;

    public RegeocodeResult(RegeocodeQuery query) {
        this.query = query;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }
}
