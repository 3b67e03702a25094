// Stand-in for the Weibo SDK (its sign-in and share need the Weibo app and a native library that
// can't load here): makes the stand-in IWBAPI.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI();
    }
}
