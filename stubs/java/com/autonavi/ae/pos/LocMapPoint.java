// Stand-in for AMap's navigation engine (com.autonavi, a native library): a point in 1/3600000 degrees.
package com.autonavi.ae.pos;

public class LocMapPoint {
    public int lat, lon;
}
