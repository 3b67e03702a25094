package app.update2;

/**
 * The update's switch, and the type of the callback that follows a download
 * (CacheManager.downloadCallback).
 */
public class UpdateHelper {
    /** When set, a newer apk already in the download cache is not reported to the listener. */
    public static boolean skipInstallInfo;

    /**
     * This interface has no methods. CacheManager stores a ListenerAdapter under this type.
     */
    public interface Listener {
    }
}
