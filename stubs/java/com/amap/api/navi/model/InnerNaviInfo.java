// Stand-in for AMap's navigation SDK (com.amap.api.navi): guidance progress on one of the routes.
package com.amap.api.navi.model;

public class InnerNaviInfo {

    /**
     * Every setter here drops its value, unlike AMap's class, whose getters return it.
     */
    public void setPathRetainDistance(int pathRetainDistance) {
    }

    public void setPathRetainTime(int pathRetainTime) {
    }

    public void setPathId(long pathId) {
    }

    public void setCurStep(int curStep) {
    }

    public void setCurLink(int curLink) {
    }
}
