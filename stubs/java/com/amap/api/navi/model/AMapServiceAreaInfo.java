// Stand-in for AMap's navigation SDK (com.amap.api.navi): a service area or toll gate ahead.
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.NaviFacility;

public class AMapServiceAreaInfo {
    public final int type, remainDist;
    public final String name;

    public AMapServiceAreaInfo(NaviFacility facility) {
        type = facility.type;
        remainDist = facility.remainDist;
        name = facility.name;
    }
}
