// Stand-in for AMap's navigation SDK (com.amap.api.navi): the vehicle guided (its plate).
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private boolean restriction;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public boolean isRestriction() {
        return restriction;
    }
}
