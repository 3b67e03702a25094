// Stand-in for AMap's navigation SDK (com.amap.api.navi): a position matched to the route.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private float bearing;
    private long time;

    public NaviLatLng getCoord() {
        return coord;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * This setter and the ones below drop their values in this stub, unlike AMap's class, whose
     * getters return them.
     */
    public void setAccuracy(float accuracy) {
    }

    public void setAltitude(double altitude) {
    }

    public void setSpeed(float speed) {
    }

    public void setCurStepIndex(int curStepIndex) {
    }

    public void setCurLinkIndex(int curLinkIndex) {
    }

    public void setCurPointIndex(int curPointIndex) {
    }

    public void setType(int type) {
    }

    public void setMatchStatus(int matchStatus) {
    }

    public void setLocationType(int locationType) {
    }
}
