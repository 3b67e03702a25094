// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// reporting of open-API request statistics, written to the SDK log.
package opensdk.common;

import android.os.SystemClock;

import opensdk.common.log.SdkLog;

public final class Reporters {
    private Reporters() {
    }

    public static class StatisticsReporter {
        private static final StatisticsReporter INSTANCE = new StatisticsReporter();

        public static StatisticsReporter getInstance() {
            return INSTANCE;
        }

        public void report(String url, long startTime, long sentBytes, long receivedBytes, int ret) {
            SdkLog.info("StatisticsReporter", url + " ret=" + ret + " " + (SystemClock.elapsedRealtime() - startTime)
                    + "ms sent=" + sentBytes + " received=" + receivedBytes);
        }
    }
}
