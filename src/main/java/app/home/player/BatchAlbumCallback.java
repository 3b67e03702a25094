/*
 * Receives the saved album, looked up by id when HomeFragment starts, and requests its tracks. It
 * passes the album, the saved track index and the saved position in milliseconds on to
 * PlayTrackCallback, which fills the player.
 */
package app.home.player;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import app.util.SharedPrefsUtils;

import java.util.HashMap;
import java.util.List;

public class BatchAlbumCallback implements IDataCallBack {
    public final HomeFragment fragment;

    @Override
    public void onSuccess(Object object) {
        BatchAlbumList batch = (BatchAlbumList) object;
        // Only the first album of the batch is used, because loadLastMediaInfo asks for a single
        // id. An empty list makes get(0) throw.
        List<Album> albums = batch.getAlbums();
        Album album = albums.get(0);
        Log.i("HomeFragment", "onSuccess: " + album.getTracks());

        // Both values fall back to 0 when nothing was saved, which restores the first track from
        // its start.
        int progress =
                (int) SharedPrefsUtils.get(fragment.context, "media_current_track_pos", 0, "yzy_cfg");
        int trackIndex =
                (int) SharedPrefsUtils.get(fragment.context, "media_current_track_index", 0, "yzy_cfg");

        // This makes sure PlayTrackCallback finds a player on the fragment.
        if (fragment.player == null) {
            fragment.player = XmPlayerManager.getInstance(fragment.context);
        }

        // 查询指定序号处的音频
        HashMap<String, String> map = new HashMap<>();
        map.put("album_id", album.getId() + "");
        map.put("page", "1");
        // The first page is sized in steps of 20 so it reaches the saved index. For example,
        // trackIndex 45 gives 45 / 20 = 2, so (2 + 1) * 20 = 60 tracks; trackIndex 19 gives 20.
        map.put("count", ((trackIndex / 20 + 1) * 20) + "");
        CommonRequest.getTracks(map, new PlayTrackCallback(this, album, trackIndex, progress));
    }

    /**
     * Failures are ignored, so the screen keeps its default cover and has no current album.
     */
    @Override
    public void onError(int code, String message) {
    }

    public BatchAlbumCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
