// Stand-in for AMap's navigation SDK (com.amap.api.navi): a congestion met while cruising.
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.CruiseCongestionInfo;

public class AimLessModeCongestionInfo {
    public final int length, time;

    public AimLessModeCongestionInfo(CruiseCongestionInfo info) {
        length = info.length;
        time = info.time;
    }
}
