// Stand-in for AMap's navigation engine (com.autonavi, a native library): a congestion met while cruising.
package com.autonavi.ae.guide.model;

public class CruiseCongestionInfo {
    public boolean isCongestion;
    public int length;
    public int time;
}
