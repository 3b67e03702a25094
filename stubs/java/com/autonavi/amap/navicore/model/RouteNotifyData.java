// Stand-in for AMap's navigation engine (com.autonavi, a native library): a notice about the route, with its voice text.
package com.autonavi.amap.navicore.model;

public class RouteNotifyData {
    public int notifyType, distance;
    public double latitude, longitude;
    public String subTitle, roadName, reason, voiceText;
    public boolean success;
}
