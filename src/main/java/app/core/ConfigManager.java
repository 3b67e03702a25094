package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The update settings of one SDK.
 */
public final class ConfigManager {
    private static final Map<String, ConfigManager> instances = new HashMap<>();
    public AuthParams params;

    public static synchronized ConfigManager getInstance(AuthParams params) {
        // One manager per SDK name. A later call with other params of the same name returns the
        // first manager, which keeps its first params.
        ConfigManager manager = instances.get(params.name);
        if (manager == null) {
            manager = new ConfigManager();
            manager.params = params;
            instances.put(params.name, manager);
        }
        return manager;
    }

    /**
     * Fetches and unpacks, on the executor, the update package an entry offers when it is allowed
     * and switched on.
     */
    public final void requestUpdate(Context context, AuthConfigEntry entry, boolean downloadFlag, boolean ignore) {
        // Does nothing unless the entry is allowed, switched on and has an address.
        if (!entry.able || !entry.on || TextUtils.isEmpty(entry.url)) {
            return;
        }
        // Uses the application context because the task outlives the caller.
        final Context appContext = context.getApplicationContext();
        // The third argument is true when the entry allows mobile networks or when ignore is set.
        final TtsRequest request = new TtsRequest(entry.url, entry.md5, entry.mobileAble || ignore, downloadFlag);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.unpackTts(appContext, request, params);
            }
        });
    }

    public final void saveFlags(Context context, boolean able, boolean isFilter) {
        // The flags are stored under the SDK name, e.g. "navi_flags_able".
        AppUtils.putBoolean(context, params.name + "_flags_able", able);
        AppUtils.putBoolean(context, params.name + "_flags_filter", isFilter);
    }
}
