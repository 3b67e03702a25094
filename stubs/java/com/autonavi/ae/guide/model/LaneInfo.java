// Stand-in for AMap's navigation engine (com.autonavi, a native library): the lanes at a point (15 = no lane).
package com.autonavi.ae.guide.model;

public class LaneInfo {
    public int[] backLane;
    public int[] frontLane;
    public double pointLat;
    public double pointLon;
}
