// Stand-in for AMap's navigation SDK (com.amap.api.navi): guidance progress on the route followed.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {
    public long pathID;
    public int m_CurSegNum;
    public AMapNotAvoidInfo notAvoidInfo;
    private String currentRoadName, nextRoadName;
    private int pathRetainDistance, pathRetainTime, curStepRetainDistance, curStepRetainTime;
    private int currentSpeed, limitSpeed, curPoint, curLink, iconType, naviType, routeRemainLightCount;
    private Bitmap iconBitmap;
    private AMapExitDirectionInfo exitDirectionInfo;

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public void setCurStep(int curStep) {
        this.m_CurSegNum = curStep;
    }

    public void setCurLink(int curLink) {
        this.curLink = curLink;
    }

    public void setCurPoint(int curPoint) {
        this.curPoint = curPoint;
    }

    public void setCurrentSpeed(int currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public void setRouteRemainLightCount(int routeRemainLightCount) {
        this.routeRemainLightCount = routeRemainLightCount;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public void setExitDirectionInfo(AMapExitDirectionInfo exitDirectionInfo) {
        this.exitDirectionInfo = exitDirectionInfo;
    }
}
