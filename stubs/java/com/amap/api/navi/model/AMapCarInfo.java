// Stand-in for AMap's navigation SDK (com.amap.api.navi): the vehicle guided (its plate).
package com.amap.api.navi.model;

public class AMapCarInfo {
    private boolean restriction;

    /**
     * The plate is dropped in this stub, unlike AMap's class, which returns it from getCarNumber.
     */
    public void setCarNumber(String carNumber) {
    }

    public boolean isRestriction() {
        return restriction;
    }
}
