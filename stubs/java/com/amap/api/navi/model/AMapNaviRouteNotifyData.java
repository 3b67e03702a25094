// Stand-in for AMap's navigation SDK (com.amap.api.navi): a notice about the route (e.g. a road closed).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
    private int notifyType, distance;
    private double latitude, longitude;
    private String subTitle, roadName, reason;
    private boolean success;

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
