// Stand-in for AMap's navigation engine (com.autonavi, a native library): a junction picture (type 1) or 3D view (type 3).
package com.autonavi.ae.guide.model;

public class CrossImageInfo {
    public int type;
    public byte[] dataBuf;
    public byte[] arrowDataBuf;
}
