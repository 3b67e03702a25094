// Stand-in for AMap's navigation SDK (com.amap.api.navi): a restriction on the route that could not be
// avoided (none when the engine gives none).
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.NotAvoidInfo;

public class AMapNotAvoidInfo {
    public final int type, distToCar;

    public AMapNotAvoidInfo(NotAvoidInfo info) {
        type = info == null ? 0 : info.type;
        distToCar = info == null ? 0 : info.distToCar;
    }
}
