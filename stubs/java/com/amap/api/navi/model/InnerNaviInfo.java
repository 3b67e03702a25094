// Stand-in for AMap's navigation SDK (com.amap.api.navi): guidance progress on one of the routes.
package com.amap.api.navi.model;

public class InnerNaviInfo {
    private int pathRetainDistance, pathRetainTime, curStep, curLink;
    private long pathId;

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public void setCurLink(int curLink) {
        this.curLink = curLink;
    }
}
