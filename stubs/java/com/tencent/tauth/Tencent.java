// Stand-in for the QQ open SDK's Tencent entry (not served; real sign-in goes through the mobile QQ
// app). It answers as a phone without QQ would: there is never a session, and a login ends on the
// listener's error path; login data handed back without a login of its own is a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ is not installed"));
        return -1;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        listener.onCancel();
    }
}
