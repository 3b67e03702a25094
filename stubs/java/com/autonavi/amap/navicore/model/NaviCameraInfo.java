// Stand-in for AMap's navigation engine (com.autonavi, a native library): a traffic camera ahead.
package com.autonavi.amap.navicore.model;

public class NaviCameraInfo {
    public int cameraType, cameraSpeed, distance;
}
