// Stand-in for AMap's navigation engine (com.autonavi, a native library): the engine's matched position.
package com.autonavi.ae.pos;

public class LocInfo {
    public LocMatchInfo[] MatchInfos;
    public double alt, posAcc, speed;
    public int sourType;
}
