// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): a list of playable sounds.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.List;

public class CommonTrackList<T extends PlayableModel> {
    private final List<T> tracks;

    public CommonTrackList(List<T> tracks) {
        this.tracks = tracks;
    }

    public List<T> getTracks() {
        return tracks;
    }
}
