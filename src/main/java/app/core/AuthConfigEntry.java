package app.core;

/**
 * An update the authorisation config offers an SDK: the package's address and MD5, whether it is
 * allowed (able) and switched on, whether it may come over a mobile network, and its group.
 */
public final class AuthConfigEntry {
    public AuthParams params;
    public String url;
    public String md5;
    public boolean able;
    public boolean on;
    public boolean mobileAble;
    public String group;

    /**
     * Copies the values as given and checks none of them. The three booleans in a row (able, on,
     * mobileAble) are easy to swap.
     */
    public static AuthConfigEntry create(AuthParams params, String url, String md5, boolean able, boolean on, boolean mobileAble, String group) {
        AuthConfigEntry entry = new AuthConfigEntry();
        entry.params = params;
        entry.url = url;
        entry.md5 = md5;
        entry.able = able;
        entry.on = on;
        entry.mobileAble = mobileAble;
        entry.group = group;
        return entry;
    }
}
