// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): which process the code runs in.
package com.ximalaya.ting.android.opensdk.util;

import android.app.Application;
import android.content.Context;

public class BaseUtil {
    public static String getCurProcessName(Context context) {
        return Application.getProcessName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurProcessName(context));
    }
}
