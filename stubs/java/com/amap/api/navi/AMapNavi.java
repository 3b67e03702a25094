// Stand-in for AMap's navigation SDK (com.amap.api.navi): the public navigator, here only the place
// where the navigation core hands the matched position (as JSON) during GPS guidance.
package com.amap.api.navi;

import android.content.Context;

public final class AMapNavi {
    private static AMapNavi instance;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void setNaviLocation(String json) {
    }
}
