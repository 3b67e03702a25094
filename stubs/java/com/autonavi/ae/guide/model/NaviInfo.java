// Stand-in for AMap's navigation engine (com.autonavi, a native library): guidance progress on one route (distances in m, times in s).
package com.autonavi.ae.guide.model;

public class NaviInfo {
    public long pathID;
    public int curSegIdx;
    public int curLinkIdx;
    public String curRouteName;
    public String nextRouteName;
    public int maneuverID;
    public int routeRemainDist;
    public int routeRemainTime;
    public int segmentRemainDist;
    public int segmentRemainTime;
    public int routeRemainLightCount;
    public int driveDist;
    public int driveTime;
    public NotAvoidInfo notAvoidInfo;
}
