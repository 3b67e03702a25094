// Stand-in for AMap's navigation engine (com.autonavi, a native library): a failed route calculation.
package com.autonavi.ae.guide.model;

public class CalcRouteInfo {
    public int type;
    public int errorCode;
}
