// Stand-in for AMap's navigation SDK (com.amap.api.navi): the lanes ahead (background and front lane
// kinds) at a point.
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.LaneInfo;

public class AMapLaneInfo {
    public final int[] backgroundLane;
    public final int[] frontLane;
    public final double latitude;
    public final double longitude;

    public AMapLaneInfo(LaneInfo info) {
        backgroundLane = info.backLane;
        frontLane = info.frontLane;
        latitude = info.pointLat;
        longitude = info.pointLon;
    }
}
