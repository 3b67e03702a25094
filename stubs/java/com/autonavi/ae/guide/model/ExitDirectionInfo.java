// Stand-in for AMap's navigation engine (com.autonavi, a native library): exit names and directions, tagged with the step and path they belong to.
package com.autonavi.ae.guide.model;

public class ExitDirectionInfo {
    public String[] exitNameInfo;
    public String[] directionInfo;
    public int curSegIdx;
    public long pathid;
}
