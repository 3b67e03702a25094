// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): whether the app targets SDK 24 or later, for the notification's colours.
package com.ximalaya.ting.android.opensdk.player.appnotification;

public class NotificationColorUtils {
    public static boolean isTargerSDKVersion24More;
}
