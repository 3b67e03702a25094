// Stand-in for AMap's navigation engine (com.autonavi, a native library): a route end or via point (type 1 = by coordinate, 2 = by AMap id).
package com.autonavi.ae.route.model;

public class POIInfo {
    public String name, poiID, parentID, typeCode, angle;
    public double latitude, longitude, naviLat, naviLon;
    public int type;
}
