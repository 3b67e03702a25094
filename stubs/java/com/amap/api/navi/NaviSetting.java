// Stand-in for AMap's navigation SDK (com.amap.api.navi): its settings, at their defaults (no
// offline voice, offline data not loaded over mobile networks).
package com.amap.api.navi;

public final class NaviSetting {
    private static boolean useOfflineVoice;
    private static boolean ignoreWifi;

    private NaviSetting() {
    }

    public static boolean isUseOfflineVoice() {
        return useOfflineVoice;
    }

    public static boolean isIsIgnoreWifi() {
        return ignoreWifi;
    }
}
