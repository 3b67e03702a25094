/*
 * Handles the track list fetched for a randomly picked hot album. When the list holds at least one
 * track, the album becomes HomeFragment's current album and its id is saved so the next launch can
 * restore it. Playback then starts at the first track.
 */
package app.home.player;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import app.util.SharedPrefsUtils;

public class AlbumTracksCallback implements IDataCallBack {
    public final HomeFragment.PlayHotAlbumCallback hotAlbumCallback;
    public final Album album;

    @Override
    public void onSuccess(Object object) {
        // A null or empty result changes nothing, so currentAlbum stays null and the play button
        // keeps falling back to a hot album.
        CommonTrackList list = (TrackList) object;
        if (list != null && list.getTracks() != null && list.getTracks().size() > 0) {
            HomeFragment.autoPlayHot = false;
            HomeFragment.currentAlbum = album;
            // 记录当前的专辑ID(播放列表)
            SharedPrefsUtils.put(hotAlbumCallback.homeFragment.context, "media_current_album", album.getId(), "yzy_cfg");
            // Index 0 starts at the first track. The id saved just above is what
            // HomeFragment.loadLastMediaInfo reads back under media_current_album.
            hotAlbumCallback.homeFragment.player.playList(list.getTracks(), 0);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Failures are only logged. No album is set and nothing plays.
        Log.e("HomeFragment", "onError: " + code + ", " + message);
    }

    public AlbumTracksCallback(HomeFragment.PlayHotAlbumCallback hotAlbumCallback, Album album) {
        this.hotAlbumCallback = hotAlbumCallback;
        this.album = album;
    }
}
