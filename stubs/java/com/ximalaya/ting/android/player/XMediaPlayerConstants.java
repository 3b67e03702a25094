// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the player's debug switch.
package com.ximalaya.ting.android.player;

public class XMediaPlayerConstants {
    public static boolean isDebug;
}
