/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (a forward geocode's
 * result); no member is used.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
