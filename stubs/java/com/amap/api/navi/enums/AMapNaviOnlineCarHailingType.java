// Stand-in for AMap's navigation SDK (com.amap.api.navi): the kinds of car-hailing navigation.
package com.amap.api.navi.enums;

public enum AMapNaviOnlineCarHailingType {
    NONE(0), PICKUP(1), TRANSPORT(2);

    private final int value;

    AMapNaviOnlineCarHailingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
