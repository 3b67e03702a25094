package app.update;

/**
 * A version that the update service offers: its version, release notes (HTML) and where its full
 * apk and, when there is one, its patch against the installed apk are downloaded.
 */
public class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String releaseNotes;
    public String packageName;
    /**
     * patchUrl is empty when only the full apk is offered, and CacheManager then names the file
     * .apk instead of .xdt.
     */
    public String patchUrl;
    public long patchSize;
    public String fullUrl;
    public long fullSize;
}
