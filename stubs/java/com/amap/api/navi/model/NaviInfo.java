// Stand-in for AMap's navigation SDK (com.amap.api.navi): guidance progress on the route followed.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {
    public long pathID;
    public int m_CurSegNum;
    public AMapNotAvoidInfo notAvoidInfo;
    private int pathRetainDistance;

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    /**
     * Only the remaining distance and the current step are kept in this stub; the other setters
     * drop their values, unlike AMap's NaviInfo.
     */
    public void setPathRetainTime(int pathRetainTime) {
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
    }

    public void setCurStep(int curStep) {
        this.m_CurSegNum = curStep;
    }

    public void setCurLink(int curLink) {
    }

    public void setCurPoint(int curPoint) {
    }

    public void setCurrentSpeed(int currentSpeed) {
    }

    public void setLimitSpeed(int limitSpeed) {
    }

    public void setCurrentRoadName(String currentRoadName) {
    }

    public void setNextRoadName(String nextRoadName) {
    }

    public void setRouteRemainLightCount(int routeRemainLightCount) {
    }

    public void setIconType(int iconType) {
    }

    public void setIconBitmap(Bitmap iconBitmap) {
    }

    public void setNaviType(int naviType) {
    }

    public void setExitDirectionInfo(AMapExitDirectionInfo exitDirectionInfo) {
    }
}
