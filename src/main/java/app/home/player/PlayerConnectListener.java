/*
 * Runs once the player connects, then applies the saved play mode to HomeFragment.
 */
package app.home.player;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import app.util.SharedPrefsUtils;

public class PlayerConnectListener implements XmPlayerManager.IConnectListener {

    public final HomeFragment fragment;

    public PlayerConnectListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
        // The listener removes itself first, so it acts only once for each time it is registered.
        fragment.player.removeOnConnectedListerner(this);

        // If no mode has been saved under media_play_mode in yzy_cfg, the default is 4.
        int playMode = (Integer) SharedPrefsUtils.get(fragment.context, "media_play_mode", 4, "yzy_cfg");
        fragment.applyPlayMode(playMode);

        Log.i("HomeFragment", "播放器初始化成功");
    }
}
