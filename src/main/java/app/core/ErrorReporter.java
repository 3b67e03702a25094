package app.core;

import android.content.Context;
import android.util.Log;

public final class ErrorReporter {
    /**
     * Whether the SDK is authorised (1) or not (0), as the last authorisation said.
     */
    public static int enabled = 1;

    private ErrorReporter() {
    }

    /**
     * Logs an error with the class and method it happened in.
     */
    public static void reportError(Throwable th, String className, String method) {
        // Every entry goes under the tag AMapNavi at warning level.
        Log.w("AMapNavi", className + "." + method, th);
    }

    /**
     * Keeps the authorisation result of the SDK, also for the next start.
     */
    public static void save(Context context, AuthParams params) {
        // The static value changes for this run at once; the stored value is for later starts.
        enabled = params.enabled;
        // Stored in "tts_config" (mode 0, private) under "<name>_auth", e.g. "navi_auth".
        context.getSharedPreferences("tts_config", 0).edit().putInt(params.name + "_auth", params.enabled).apply();
    }

    public static void logRequestError(Context context, String url, String message, String traceId, String statusText, String status) {
        Log.w("AMapNavi", url + " answered " + status + " " + statusText + ": " + message + " (trace " + traceId + ")");
    }
}
