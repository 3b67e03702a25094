// Stand-in for AMap's navigation SDK (com.amap.api.navi): a junction picture and its arrow.
package com.amap.api.navi.model;

public class AMapNaviCross {
    public final int picFormat;
    public final byte[] picBuf;
    public final byte[] arrowBuf;

    public AMapNaviCross(int picFormat, byte[] picBuf, byte[] arrowBuf) {
        this.picFormat = picFormat;
        this.picBuf = picBuf;
        this.arrowBuf = arrowBuf;
    }
}
