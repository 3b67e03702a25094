package app.shared.log.helper;

import android.util.Log;

/**
 * Logs a message made of two parts (a prefix and a value) under a tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logJoined(String prefix, String value, String tag) {
        // The parts are joined with no separator, so the prefix carries its own; for example,
        // "onDownloadStart: " + "2.1".
        Log.i(tag, prefix + value);
    }
}
