// Stand-in for AMap's navigation SDK (com.amap.api.navi): a traffic facility (camera, sign) met while
// cruising.
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.CruiseFacilityInfo;

public class AMapNaviTrafficFacilityInfo {
    public final int type, distance, limitSpeed;

    public AMapNaviTrafficFacilityInfo(CruiseFacilityInfo info) {
        type = info.type;
        distance = info.distance;
        limitSpeed = info.limitSpeed;
    }
}
