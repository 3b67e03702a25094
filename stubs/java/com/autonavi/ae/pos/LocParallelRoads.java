// Stand-in for AMap's navigation engine (com.autonavi, a native library): a change between parallel roads.
package com.autonavi.ae.pos;

public class LocParallelRoads {
    public int type;
}
