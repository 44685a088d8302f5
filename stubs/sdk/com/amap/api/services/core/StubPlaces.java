/*
 * Part of the stand-in for the AMap search SDK (not an SDK class): the short list of places that the
 * stand-in searches, in place of the map service's data, and the distance between two points.
 */
package com.amap.api.services.core;

import java.util.Arrays;
import java.util.List;

public class StubPlaces {
    public static final List<PoiItem> PLACES = Arrays.asList(
            place("Mill Lane Market", "12 Mill Lane", "Riverton", "Old Town", 31.2304, 121.4737),
            place("Mill Lane Library", "40 Mill Lane", "Riverton", "Old Town", 31.2318, 121.4752),
            place("Old Town Post Office", "3 Mill Lane", "Riverton", "Old Town", 31.2297, 121.4721),
            place("Riverton Station", "1 Station Road", "Riverton", "New Town", 31.2420, 121.4890),
            place("Harbour Mall", "8 Quay Street", "Riverton", "Harbour", 31.2205, 121.4981),
            place("Hillside Hospital", "20 Hill Road", "Riverton", "Uptown", 31.2610, 121.5120),
            place("Lakeford Science Park", "5 Lake Avenue", "Lakeford", "West Bank", 30.2741, 120.1551),
            place("Lakeford Water Works", "18 Shore Road", "Lakeford", "West Bank", 30.2800, 120.1600));

    private static PoiItem place(String name, String address, String city, String area, double lat, double lng) {
        return new PoiItem(new LatLonPoint(lat, lng), name, address, "North Province", city, area);
    }

    /** The great-circle distance in metres. */
    public static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
