// Stand-in for AMap's navigation SDK (com.amap.api.navi): a route of the engine, with its id, its
// public form and its turn-by-turn list (a straight route has no turns).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class NaviPath {
    public final AMapNaviPath amapNaviPath;
    private final long pathId;
    private final List<AMapNaviGuide> guideList = new ArrayList<>();

    public NaviPath(long pathId, AMapNaviPath amapNaviPath) {
        this.pathId = pathId;
        this.amapNaviPath = amapNaviPath;
    }

    public long getPathId() {
        return pathId;
    }

    public List<AMapNaviGuide> getGuideList() {
        return guideList;
    }
}
