/*
 * Static flags and counters gate TTS statistics reporting. reportTtsCompose queues a
 * TtsStatisticsTask on the shared executor only once eventCount reaches minLevel and
 * statisticsEnabled is set. It passes level 0 in offline mode and minLevel otherwise.
 */
package app.core;

import android.content.Context;

public final class TtsStatistics {
    public static int minLevel =1;
    public static int eventCount =0;
    public static String primaryString="YTFRBSW13N3dRNUI2R0N5TA==";
    public static String secondaryString="OY1h0UUt6MlFPenZUV1E3ZUZ3c29hS3VaQTBTUWpD";
    public static boolean initialized =false;
    public static boolean ready =false;
    public static boolean offlineMode =false;
    public static boolean statisticsEnabled =false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean reportTtsCompose(final Context context) {
        // Below the threshold nothing is queued; with the defaults, eventCount 0 is less than
        // minLevel 1.
        if (eventCount >= minLevel) {
            // When disabled this path returns false, while every other path returns offlineMode.
            if (!statisticsEnabled) return false;
            try {
                int level = offlineMode ? 0 : minLevel;
                TtsCallback cb = new TtsStatisticsCallback();
                TaskExecutor.getExecutor().execute(
                    new TtsStatisticsTask(context, level, cb));
            } catch (Throwable th) {
                // Submission failures are reported and swallowed, so the caller still gets
                // offlineMode.
                ErrorReporter.reportError(th, "AliTTS", "statisticsTTSCompose");
                th.printStackTrace();
            }
        }
        return TtsStatistics.offlineMode;
    }
}
