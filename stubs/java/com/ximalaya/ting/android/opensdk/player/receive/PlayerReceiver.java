// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the receiver of the player notification's buttons.
package com.ximalaya.ting.android.opensdk.player.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
