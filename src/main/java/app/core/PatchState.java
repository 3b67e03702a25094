package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install state of an SDK package: its libraries, the key its logs are filed under, and
 * whether it is ready; kept per app and version of a report configuration.
 */
public final class PatchState {
    public NativeLibInfo libInfo;
    public boolean ready;
    public String appKey;

    public final void save(Context context, ReportConfig config) {
        // Only the ready flag is stored; libInfo and appKey are not.
        prefs(context).edit().putBoolean(key(config), ready).apply();
    }

    public static void clear(Context context, ReportConfig config) {
        prefs(context).edit().remove(key(config)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("patch_state", 0);
    }

    private static String key(ReportConfig config) {
        // Each app version has its own flag. For example, app "nav" at version "1.2" gives
        // nav_1.2_ready.
        return config.getAppName() + "_" + config.getAppVersion() + "_ready";
    }
}
