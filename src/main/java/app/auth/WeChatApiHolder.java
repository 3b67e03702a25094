package app.auth;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds the WeChat API that LoginActivity registers and signs in with.
 */
public class WeChatApiHolder {
    /**
     * Null until LoginActivity assigns it.
     */
    public IWXAPI wxApi;
}
