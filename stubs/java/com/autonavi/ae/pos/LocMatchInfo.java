// Stand-in for AMap's navigation engine (com.autonavi, a native library): a position matched to a route (isOnGuideRoad 1 = on it).
package com.autonavi.ae.pos;

public class LocMatchInfo {
    public LocMapPoint stPos;
    public double course;
    public int isOnGuideRoad, segmCur, linkCur, posCur;
}
