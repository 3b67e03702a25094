// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): a track of an album. Its duration is in seconds, its order number is its place in the
// album (from 0).
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    private String trackTitle;
    private String coverUrlLarge;
    private int duration;
    private int orderNum;
    private long playCount;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public int getDuration() {
        return duration;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setLastPlayedMills(int lastPlayedMills) {
    }

    @Override
    public String toString() {
        return "Track{id=" + id + ", trackTitle='" + trackTitle + "'}";
    }
}
