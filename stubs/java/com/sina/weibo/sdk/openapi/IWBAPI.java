// Stand-in for the Weibo SDK's API (the Weibo app is needed for sign-in and share): answers as a
// phone without Weibo would. An authorization ends on the listener's error path, and a share goes
// nowhere (it is only logged).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class IWBAPI {
    public void registerApp(Context context, AuthInfo authInfo) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onError(new UiError("Weibo is not installed"));
    }

    /**
     * Drops the result; the SDK delivers it to the listener.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.i("IWBAPI", "shareMessage: Weibo is not installed, nothing shared");
    }
}
