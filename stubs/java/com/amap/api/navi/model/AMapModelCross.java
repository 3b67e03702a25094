// Stand-in for AMap's navigation SDK (com.amap.api.navi): the data of a 3D junction view.
package com.amap.api.navi.model;

public class AMapModelCross {
    public final byte[] picBuf;

    public AMapModelCross(byte[] picBuf) {
        this.picBuf = picBuf;
    }
}
