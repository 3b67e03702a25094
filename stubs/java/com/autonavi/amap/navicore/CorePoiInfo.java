// Stand-in for AMap's navigation engine (com.autonavi, a native library): a route end or via point as the engine takes it.
package com.autonavi.amap.navicore;

import com.amap.api.navi.model.NaviLatLng;

public class CorePoiInfo {
    public String name, mid, parentID, typeCode;
    public NaviLatLng locPoint, enterLocPoint;
    public double startAngle;
}
