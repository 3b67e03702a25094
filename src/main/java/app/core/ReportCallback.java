package app.core;

import android.util.Log;

/**
 * Told what became of an SDK's files: a failure under a path is logged and what it left there is
 * dropped; a file that is done with is released (deleted).
 */
public class ReportCallback {

    public void report(String path) {
        // Logs before deleting, so the path is recorded even if the delete throws.
        Log.w("AMapNavi", "failed: " + path);
        FileStore.delete(path);
    }

    public void release(String path) {
        FileStore.delete(path);
    }
}
