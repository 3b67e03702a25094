// Stand-in for AMap's navigation SDK (com.amap.api.navi): a calculated route as the app sees it: its
// length in metres and its traffic statuses (the stand-in engine knows no traffic: none).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final int allLength;
    private final List<AMapTrafficStatus> trafficStatuses = new ArrayList<>();

    public AMapNaviPath(int allLength) {
        this.allLength = allLength;
    }

    public int getAllLength() {
        return allLength;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }
}
