// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): one page of an album's tracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList extends CommonTrackList<Track> {
    private final int totalPage;

    public TrackList(List<Track> tracks, int totalPage) {
        super(tracks);
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
