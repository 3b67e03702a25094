// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the SDK's debug switch.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug;
}
