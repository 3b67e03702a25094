// Stand-in for AMap's search SDK (com.amap.api.services): a place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final int distance;
    private String poiId;

    /** distance: metres from the search centre, -1 when the search had no centre. */
    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, int distance) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.distance = distance;
    }

    /** A place known by its AMap id (null when it has none). */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this(title, snippet, latLonPoint, -1);
        this.poiId = poiId;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
