// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the per-app-id SDK settings, kept in the app's preferences; an unset value reads as 0 (the default).
package opensdk.common.http;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {
    private final SharedPreferences prefs;

    private ConfigManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static ConfigManager getInstance(Context context, String appId) {
        return new ConfigManager(context == null ? null
                : context.getSharedPreferences("opensdk_config_" + (appId == null ? "default" : appId), 0));
    }

    public int getInt(String key) {
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }
}
