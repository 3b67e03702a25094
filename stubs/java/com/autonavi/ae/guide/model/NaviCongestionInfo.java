// Stand-in for AMap's navigation engine (com.autonavi, a native library): the congestion left on the route.
package com.autonavi.ae.guide.model;

public class NaviCongestionInfo {
    public int totalRemainDist;
    public int totalTimeOfSeconds;
}
