/*
 * Restores the last session from the saved album's tracks. It loads them into the player as the
 * play list positioned at the saved track, and moves the seek bar and player to the saved
 * position. It then sets resumeSeekPending so HomeFragment's first play press seeks there again.
 * Playback is not started here.
 */
package app.home.player;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

public class PlayTrackCallback implements IDataCallBack {
    public final BatchAlbumCallback owner;
    public final Album album;
    public final int trackIndex;
    public final int progress;

    @Override
    public void onSuccess(Object object) {
        CommonTrackList list = (TrackList) object;
        // A null or empty list leaves the screen unrestored, with currentAlbum null.
        if (list != null && list.getTracks() != null && list.getTracks().size() > 0) {
            HomeFragment.currentAlbum = album;
            // Setting the list positions the player at trackIndex without playing. trackIndex must
            // be lower than the number of tracks fetched, which BatchAlbumCallback sizes the page
            // for.
            owner.fragment.player.setPlayList(list, trackIndex);

            // 初始化进度条 和播放进度
            Track sound = (Track) list.getTracks().get(trackIndex);
            // The saved progress is in milliseconds and the duration is in seconds, hence the
            // factor of 1000. For example, progress 30000 in a 300 s track gives 3000000 / 300000
            // = 10 percent.
            int percent =
                    (int) ((float) (progress * 100) / (sound.getDuration() * 1000));
            owner.fragment.seekBar.setProgress(percent);
            // The saved position is also recorded on the track itself.
            sound.setLastPlayedMills(progress); // 上次播放进度
            // The player takes the position as a fraction of the duration (0 to 1).
            owner.fragment.player.seekToByPercent(percent / 100f);
            // seekToByPercent may not hold before playback begins, so the play button seeks again
            // to the exact millisecond position.
            owner.fragment.resumeSeekPending = true; // 等待重新播放

            // The album cover fills in for the track cover until onSoundSwitch loads one.
            Glide.with(owner.fragment.context)
                    .load(album.getCoverUrlLarge())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                    .into(owner.fragment.coverView);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Failures are only logged, so the screen keeps its default cover.
        Log.e("HomeFragment", "onError: " + code + ", " + message);
    }

    public PlayTrackCallback(BatchAlbumCallback owner, Album album, int trackIndex, int progress) {
        this.owner = owner;
        this.album = album;
        this.trackIndex = trackIndex;
        this.progress = progress;
    }
}
