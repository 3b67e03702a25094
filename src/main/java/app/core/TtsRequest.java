package app.core;

/**
 * A voice package to fetch: its address and MD5, whether it may come over a mobile network, and
 * whether downloading is allowed.
 */
public final class TtsRequest {
    public String url;
    public String md5;
    public boolean ignoreWifi;
    public boolean downloadFlag;

    /**
     * Nothing here checks the url or md5 for null; each field can also be changed after
     * construction.
     */
    public TtsRequest(String url, String md5, boolean ignoreWifi, boolean downloadFlag) {
        this.url = url;
        this.md5 = md5;
        this.ignoreWifi = ignoreWifi;
        this.downloadFlag = downloadFlag;
    }
}
