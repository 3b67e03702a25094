// Stand-in for AMap's navigation engine (com.autonavi, a native library): how car-hailing routes are ranked (weights).
package com.autonavi.amap.navicore.model;

public class SortRule {
    public boolean isValid;
    public float timeWeight, distanceWeight, tollWeight, lightWeight;
}
