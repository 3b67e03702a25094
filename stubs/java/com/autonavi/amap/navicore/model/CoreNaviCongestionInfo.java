// Stand-in for AMap's navigation engine (com.autonavi, a native library): the congestion left on the route (m, s).
package com.autonavi.amap.navicore.model;

public class CoreNaviCongestionInfo {
    public long remainDistance, remainTime;
}
