// Stand-in for AMap's navigation SDK (com.amap.api.navi): the exit names and directions of a junction.
package com.amap.api.navi.model;

public class AMapExitDirectionInfo {
    private String[] exitNameInfo;
    private String[] directionInfo;

    public void setExitNameInfo(String[] exitNameInfo) {
        this.exitNameInfo = exitNameInfo;
    }

    public void setDirectionInfo(String[] directionInfo) {
        this.directionInfo = directionInfo;
    }
}
