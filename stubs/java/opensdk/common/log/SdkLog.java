// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the SDK's log, written to the Android log.
package opensdk.common.log;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
