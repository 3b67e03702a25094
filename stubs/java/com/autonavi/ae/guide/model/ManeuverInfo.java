// Stand-in for AMap's navigation engine (com.autonavi, a native library): the turn icon of a step.
package com.autonavi.ae.guide.model;

public class ManeuverInfo {
    public int type;
    public int maneuverID;
    public byte[] dataBuf;
}
