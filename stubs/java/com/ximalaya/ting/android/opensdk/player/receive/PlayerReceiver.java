// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the receiver of the player notification's buttons, which act on the player.
package com.ximalaya.ting.android.opensdk.player.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class PlayerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        XmPlayerManager player = XmPlayerManager.getInstance(context);
        switch (String.valueOf(intent.getAction())) {
            case "com.ximalaya.ting.android.ACTION_CONTROL_PLAY_PRE":
                player.playPre();
                break;
            case "com.ximalaya.ting.android.ACTION_CONTROL_PLAY_NEXT":
                player.playNext();
                break;
            case "com.ximalaya.ting.android.ACTION_CONTROL_START_PAUSE":
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                break;
            case "com.ximalaya.ting.android.ACTION_CLOSE":
                player.stop();
                break;
            default:
                break;
        }
    }
}
