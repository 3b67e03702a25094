// Stand-in for AMap's navigation engine (com.autonavi, a native library): a traffic facility met while cruising.
package com.autonavi.ae.guide.model;

public class CruiseFacilityInfo {
    public int type;
    public int distance;
    public int limitSpeed;
}
