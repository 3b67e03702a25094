// Stand-in for AMap's navigation SDK (com.amap.api.navi): the result of a route calculation, with
// AMap's error code (1 = success).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int errorCode = 1;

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

    /**
     * The detail is dropped in this stub, unlike AMap's class, which returns it from
     * getErrorDetail.
     */
    public void setErrorDetail(String errorDetail) {
    }

    public void setCalcRouteType(int calcRouteType) {
    }

    public void setRouteid(int[] routeid) {
    }
}
