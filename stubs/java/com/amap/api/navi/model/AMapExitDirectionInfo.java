// Stand-in for AMap's navigation SDK (com.amap.api.navi): the exit names and directions of a junction.
package com.amap.api.navi.model;

public class AMapExitDirectionInfo {

    /**
     * Both setters here drop their arrays, unlike AMap's class, whose getters return them.
     */
    public void setExitNameInfo(String[] exitNameInfo) {
    }

    public void setDirectionInfo(String[] directionInfo) {
    }
}
