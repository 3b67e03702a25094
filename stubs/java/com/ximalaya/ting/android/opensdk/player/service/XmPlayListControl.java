// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the play list's modes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        PLAY_MODEL_SINGLE_LOOP, PLAY_MODEL_RANDOM, PLAY_MODEL_LIST, PLAY_MODEL_LIST_LOOP
    }
}
