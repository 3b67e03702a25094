// Stand-in for AMap's navigation SDK (com.amap.api.navi): a notice about the route (e.g. a road closed).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {

    /**
     * Every setter here drops its value, unlike AMap's class, whose getters return it.
     */
    public void setNotifyType(int notifyType) {
    }

    public void setDistance(int distance) {
    }

    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void setSubTitle(String subTitle) {
    }

    public void setSuccess(boolean success) {
    }

    public void setRoadName(String roadName) {
    }

    public void setReason(String reason) {
    }
}
