// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): a sound the player can play, known by its id.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    protected long id;

    public long getDataId() {
        return id;
    }
}
