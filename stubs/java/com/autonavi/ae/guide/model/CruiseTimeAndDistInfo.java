// Stand-in for AMap's navigation engine (com.autonavi, a native library): time (s) and distance (m) driven while cruising.
package com.autonavi.ae.guide.model;

public class CruiseTimeAndDistInfo {
    public int driveTime;
    public int driveDist;
}
