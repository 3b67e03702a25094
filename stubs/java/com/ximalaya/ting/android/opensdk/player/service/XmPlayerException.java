// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): an error of the player.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}
