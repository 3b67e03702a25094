// Stand-in for AMap's navigation engine (com.autonavi, a native library): length of the route followed and how much of it is driven (m).
package com.autonavi.ae.guide.model;

public class NaviTravelDistanceInfo {
    public long selectedPathID;
    public int travelRealPathLength;
    public int travelDrivedRealLength;
}
