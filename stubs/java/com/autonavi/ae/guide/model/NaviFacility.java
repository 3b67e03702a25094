// Stand-in for AMap's navigation engine (com.autonavi, a native library): a service area or toll gate ahead.
package com.autonavi.ae.guide.model;

public class NaviFacility {
    public int type;
    public int remainDist;
    public String name;
}
