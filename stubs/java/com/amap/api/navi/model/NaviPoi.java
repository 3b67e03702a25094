// Stand-in for AMap's navigation SDK (com.amap.api.navi): a place to route from, to or through, known by
// its AMap id, its coordinate or both.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class NaviPoi {
    /** The value of a direction that is not known. */
    private static final float NO_DIRECTION = 0.1111f;
    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getPoiId() {
        return poiId;
    }

    public float getDirection() {
        return NO_DIRECTION;
    }
}
