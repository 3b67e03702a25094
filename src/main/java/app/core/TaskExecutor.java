package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the navigation core's background work (route searches, requests, tasks) runs on.
 */
public final class TaskExecutor {
    private static ExecutorService executor;

    private TaskExecutor() {
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Created lazily on first use. A cached pool adds threads on demand and reuses idle
            // ones.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
