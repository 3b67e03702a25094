// Stand-in for AMap's navigation SDK (com.amap.api.navi): time and distance driven while cruising.
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;

public class AimLessModeStat {
    public final int aimlessModeTime, aimlessModeDistance;

    public AimLessModeStat(CruiseTimeAndDistInfo info) {
        aimlessModeTime = info.driveTime;
        aimlessModeDistance = info.driveDist;
    }
}
