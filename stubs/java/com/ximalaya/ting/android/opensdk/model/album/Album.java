// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): an album of the catalogue, which an Intent can carry. A listing carries no
// tracks; they come from getTracks.
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class Album implements Parcelable {
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            Album album = new Album();
            album.id = in.readLong();
            album.albumTitle = in.readString();
            album.albumIntro = in.readString();
            album.coverUrlLarge = in.readString();
            album.playCount = in.readLong();
            album.announcer = in.readInt() == 0 ? null : new Announcer(in.readString(), in.readString());
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    private long id;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlLarge;
    private long playCount;
    private Announcer announcer;
    private transient List<Track> tracks;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(albumTitle);
        out.writeString(albumIntro);
        out.writeString(coverUrlLarge);
        out.writeLong(playCount);
        out.writeInt(announcer == null ? 0 : 1);
        if (announcer != null) {
            out.writeString(announcer.getNickname());
            out.writeString(announcer.getAvatarUrl());
        }
    }

    @Override
    public String toString() {
        return "Album{id=" + id + ", albumTitle='" + albumTitle + "'}";
    }
}
