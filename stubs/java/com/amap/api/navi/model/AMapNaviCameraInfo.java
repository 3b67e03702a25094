// Stand-in for AMap's navigation SDK (com.amap.api.navi): a traffic camera ahead.
package com.amap.api.navi.model;

import com.autonavi.amap.navicore.model.NaviCameraInfo;

public class AMapNaviCameraInfo {
    private int cameraSpeed;

    public AMapNaviCameraInfo() {
    }

    public AMapNaviCameraInfo(NaviCameraInfo info) {
        update(info);
    }

    public void update(NaviCameraInfo info) {
        if (info == null) return;
        cameraSpeed = info.cameraSpeed;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }
}
