// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the content API's client and its credentials.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class CommonRequest {
    private static CommonRequest instance;
    private String appKey;
    private String packId;
    private String appSecret;
    private Context context;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
    }
}
