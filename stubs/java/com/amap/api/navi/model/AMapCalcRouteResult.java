// Stand-in for AMap's navigation SDK (com.amap.api.navi): the result of a route calculation, with
// AMap's error code (1 = success).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int errorCode = 1;
    private String errorDetail;
    private int calcRouteType;
    private int[] routeid;

    public AMapCalcRouteResult() {
    }

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setCalcRouteType(int calcRouteType) {
        this.calcRouteType = calcRouteType;
    }

    public void setRouteid(int[] routeid) {
        this.routeid = routeid;
    }
}
