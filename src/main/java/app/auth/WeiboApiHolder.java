package app.auth;

import com.sina.weibo.sdk.openapi.IWBAPI;

/**
 * Holds the Weibo API that LoginActivity registers and authorizes with.
 */
public class WeiboApiHolder {
    /**
     * Null until LoginActivity assigns it.
     */
    public IWBAPI wbApi;
}
