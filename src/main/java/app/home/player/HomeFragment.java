/*
 * Runs the player screen. It binds the playback buttons to the shared XmPlayerManager, mirrors
 * player and ad events into the views through two listeners, and saves the track index and
 * position to the yzy_cfg preferences while a track plays. On creation it reads the saved album id
 * and starts a request chain, BatchAlbumCallback then PlayTrackCallback, that refills the play
 * list and seek bar without starting playback. If there is no current album, the play button
 * instead calls playHotAlbum, whose chain ends in AlbumTracksCallback. The static currentAlbum is
 * the state these callbacks share.
 */
package app.home.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.controller.sound.TrackListActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import app.util.CommonUtils;
import app.util.NumberUtils;
import app.util.SharedPrefsUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class HomeFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView; the listeners and callbacks use it for
     * preferences, Glide and toasts.
     */
    public Context context;

    public ProgressBar bufferProgress;
    /**
     * 当前播放的专辑
     */
    public static Album currentAlbum;
    public ConstraintLayout playCountLayout;
    public TextView playCountText;
    public TextView timeText;
    public ImageButton prevButton;
    public ImageButton playPauseButton;
    public ImageButton nextButton;
    public ImageButton playlistButton;
    public SeekBar seekBar;
    public ImageView coverView; // 封面
    public ImageButton modeButton; // 播放模式按钮
    public boolean progressUpdating = true; // 避免播放进度回调与拖拽回调冲突
    /**
     * Obtained in onCreateView before the listeners are added. applyPlayMode and
     * BatchAlbumCallback fetch it again if it is still null.
     */
    public XmPlayerManager player;
    /**
     * PlayTrackCallback sets this after restoring a session. The first play press seeks to the
     * saved position and then clears it, so later presses just resume.
     */
    public boolean resumeSeekPending = false; // 恢复之前播放位置
    /**
     * 播放热门专辑后置为 false
     */
    public static boolean autoPlayHot = true;
    /**
     * Registered with the player in onCreateView. Each callback updates the views, so it assumes
     * those views have already been bound.
     */
    public IXmPlayerStatusListener playerListener = new IXmPlayerStatusListener() {

        // 播放开始
        @Override
        public void onPlayStart() {
            Log.i("HomeFragment", "onPlayStart");
            playPauseButton.setImageResource(R.drawable.media_pause);
        }

        // 播放暂停
        @Override
        public void onPlayPause() {
            Log.i("HomeFragment", "onPlayPause");
            playPauseButton.setImageResource(R.drawable.media_play);
        }

        // 播放停止
        @Override
        public void onPlayStop() {
            Log.i("HomeFragment", "onPlayStop");
            playPauseButton.setImageResource(R.drawable.media_play);
        }

        // 播放声音前的准备工作结束
        @Override
        public void onSoundPrepared() {
            Log.i("HomeFragment", "onSoundPrepared");
            // The seek bar stays disabled from onBufferingStart until a sound is ready.
            seekBar.setEnabled(true);
            bufferProgress.setVisibility(View.GONE);
        }

        // 切换声音
        @Override
        public void onSoundSwitch(PlayableModel last, PlayableModel now) {
            // The title and cover come from the player's current sound rather than from now. A
            // Schedule takes both from its related program.
            Log.i("HomeFragment", "onSoundSwitch index:" + now);
            PlayableModel model = player.getCurrSound();
            if (model != null) {
                String title = null, cover = null;
                if (model instanceof Track) {
                    Track sound = (Track) model;
                    title = sound.getTrackTitle();
                    cover = sound.getCoverUrlLarge();
                } else if (model instanceof Schedule) {
                    Schedule radio = (Schedule) model;
                    title = radio.getRelatedProgram().getProgramName();
                    cover = radio.getRelatedProgram().getBackPicUrl();
                } else if (model instanceof Radio) {
                    Radio radio = (Radio) model;
                    title = radio.getRadioName();
                    cover = radio.getCoverUrlLarge();
                }

                // getActivity is null once the fragment is detached, so the title is skipped then.
                // An empty title falls back to the app's home title.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    if (TextUtils.isEmpty(title)) {
                        activity.titleView.setText(R.string.home_title);
                    } else {
                        activity.titleView.setText(title);
                    }
                }

                // 更新封面图片
                Glide.with(context)
                        .load(cover)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                        .into(coverView);
                // 当前专辑存在
                if (currentAlbum != null) {
                    // The play count shows only after an album is known. It is formatted from the
                    // album's count through BigDecimal and NumberUtils.formatCount.
                    playCountLayout.setVisibility(View.VISIBLE);
                    playCountText.setText(NumberUtils.formatCount(new BigDecimal(currentAlbum.getPlayCount())));
                }

            }
            // 切歌时更新按钮状态
            if (player.hasPreSound()) {
                // 当前专辑前面还有可播放的节目
                prevButton.setEnabled(true);
            } else {
                // The previous and next buttons are enabled only when the player reports a
                // neighbouring sound, so they follow the play list and play mode.
                prevButton.setEnabled(false);
            }
            if (player.hasNextSound()) {
                //当前专辑后面还有可播放的节目
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        // 缓存进度回调 percent为缓存百分比
        @Override
        public void onBufferProgress(int percent) {
            // 更新缓冲条
            seekBar.setSecondaryProgress(percent);
            // percent also sets the seek bar's secondary progress, so the bar's 0 to 100 range
            // doubles as a buffer gauge.
            System.out.println("HomeFragment.onBufferProgress   " + percent);
        }

        // 播放进度回调
        @Override
        public void onPlayProgress(int currPos, int duration) {
            PlayableModel model = player.getCurrSound();
            if (model != null) {
                String title;
                if (model instanceof Track) {
                    title = ((Track) model).getTrackTitle();
                } else if (model instanceof Schedule) {
                    title = ((Schedule) model).getRelatedProgram().getProgramName();
                } else if (model instanceof Radio) {
                    // Radio 类型
                    title = ((Radio) model).getRadioName();
                }
            }

            // Both times are in milliseconds, formatted by CommonUtils.formatDuration.
            timeText.setText(CommonUtils.formatDuration(currPos)
                    + " / " + CommonUtils.formatDuration(duration));

            // 判断当前是否正在拖动进度条 若拖动 则不设置播放进度
            if (progressUpdating && duration != 0) {
                // Gives a percentage of the track. For example, currPos 30000 of duration 120000
                // gives 3000000 / 120000 = 25. The duration check avoids dividing by zero before
                // the length is known.
                seekBar.setProgress((int) ((float) (currPos * 100) / duration));
            }

            if (model instanceof Track) {
                // 开始播放时及每隔20秒保存播放进度
                int curr = currPos / 1000;
                // Saves during the first second and then whenever the whole seconds are a non-zero
                // multiple of 20. For example, 40500 ms gives 40, so it saves; 41000 ms gives 41,
                // so it does not. Several callbacks can fall within one such second, and each one
                // saves again.
                if (currPos < 1000 || curr >= 20 && curr % 20 == 0) {
                    Log.i("HomeFragment", "onPlayProgress: cache track info");
                    // 缓存播放进度和索引
                    SharedPrefsUtils.put(context, "media_current_track_index", ((Track) model).getOrderNum(), "yzy_cfg");
                    // The track's order number and the position in milliseconds are what
                    // BatchAlbumCallback reads back as the restore index and progress.
                    SharedPrefsUtils.put(context, "media_current_track_pos", currPos, "yzy_cfg");
                }
            }
        }

        @Override
        public void onBufferingStop() {
            // 此时音频缓冲完毕
            Log.i("HomeFragment", "onBufferingStop");
            // This re-enables the seek bar that onBufferingStart disabled.
            seekBar.setEnabled(true);
            bufferProgress.setVisibility(View.GONE);
        }

        @Override
        public void onBufferingStart() {
            // 此时开始缓冲音频
            Log.i("HomeFragment", "onBufferingStart   " + XmPlayerManager.getInstance(context).isPlaying());
            seekBar.setEnabled(false);
            bufferProgress.setVisibility(View.VISIBLE);
        }

        // 播放相关错误的回调
        @Override
        public boolean onError(XmPlayerException exception) {
            Log.i("HomeFragment", "XmPlayerException = onError " + exception.getMessage() + "   " + XmPlayerManager.getInstance(context).isPlaying());
            System.out.println("HomeFragment.onError   " + exception);
            // Any player error resets the button to the play icon. A toast follows only when there
            // is no network connection.
            playPauseButton.setImageResource(R.drawable.media_play);
            if (!NetworkType.isConnectTONetWork(context)) {
                Toast.makeText(context, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public void onSoundPlayComplete() {
            //音频播放完毕回调
            Log.i("HomeFragment", "onSoundPlayComplete");
            playPauseButton.setImageResource(R.drawable.media_play);
        }
    };

    /**
     * Keeps the play button and seek bar disabled while an ad is being fetched, and enables them
     * again when an ad starts or all ads finish.
     */
    public IXmAdsStatusListener adsListener = new IXmAdsStatusListener() {

        // 开始请求广告数据
        @Override
        public void onStartGetAdsInfo() {
            Log.i("HomeFragment", "onStartGetAdsInfo");
            // 请求广告期间禁用播放按钮和进度条
            playPauseButton.setEnabled(false);
            // The seek bar is enabled again only in onCompletePlayAds.
            seekBar.setEnabled(false);
        }

        // 广告数据返回
        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {
        }

        // 一条广告开始播放
        @Override
        public void onStartPlayAds(Advertis ad, int position) {
            Log.i("HomeFragment", "onStartPlayAds, Ad:" + ad.getName() + ", pos:" + position);
            // The ad plays through the same button, so it shows the pause icon.
            playPauseButton.setEnabled(true);
            playPauseButton.setImageResource(R.drawable.media_pause);
        }

        // 播放结束/完成/错误
        @Override
        public void onCompletePlayAds() {
            Log.i("HomeFragment", "onCompletePlayAds");
            playPauseButton.setEnabled(true);
            seekBar.setEnabled(true);
            // The Track's cover is reloaded here, after the ads finish. Non-track sounds keep
            // whatever cover is showing.
            PlayableModel model = player.getCurrSound();
            if (model instanceof Track) {
                Glide.with(context)
                        .load(((Track) model).getCoverUrlLarge())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                        .into(coverView);
            }
        }

        @Override
        public void onAdsStartBuffering() {
            //广告开始缓冲
            Log.i("HomeFragment", "onAdsStartBuffering");
        }

        @Override
        public void onAdsStopBuffering() {
            //广告缓冲结束
            Log.i("HomeFragment", "onAdsStopBuffering");
        }

        @Override
        public void onError(int what, int extra) {
            Log.i("HomeFragment", "onError what:" + what + ", extra:" + extra);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, wires the controls and adds the listeners to the player. Only then does
        // it call loadLastMediaInfo, so the restore callbacks find the player and views ready.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        context = getActivity();

        playCountLayout = root.findViewById(R.id.cl_album_play_count);
        playCountText = root.findViewById(R.id.tv_album_play_count);
        timeText = root.findViewById(R.id.player_time);
        prevButton = root.findViewById(R.id.player_pre_sound);
        playPauseButton = root.findViewById(R.id.player_play_or_pause);
        nextButton = root.findViewById(R.id.player_next_sound);
        playlistButton = root.findViewById(R.id.player_list);
        modeButton = root.findViewById(R.id.player_mode);

        seekBar = root.findViewById(R.id.player_seek_bar);
        coverView = root.findViewById(R.id.player_sound_cover);
        bufferProgress = root.findViewById(R.id.player_buffering_progress);

        // A fragment recreated while an album is already current shows its play count at once.
        if (currentAlbum != null) {
            playCountLayout.setVisibility(View.VISIBLE);
            playCountText.setText(NumberUtils.formatCount(new BigDecimal(currentAlbum.getPlayCount())));
        }

        // The default cover shows until a track or a restored album supplies one.
        Glide.with(context)
                .load(R.drawable.default_sound_cover)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(coverView);

        // 拖拽
        seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));

        // 切换上一首
        prevButton.setOnClickListener(v -> {
            // Like the other buttons, this uses the player assigned later in this method. The
            // clicks can only happen after that.
            player.playPre(); // 播放上一首
        });
        // 暂停或继续播放
        playPauseButton.setOnClickListener(v -> {
            // A current album means something is loaded. Otherwise nothing is, and a hot album is
            // fetched instead.
            if (currentAlbum != null) {
                if (player.isPlaying()) {
                    player.pause(); // 暂停播放
                } else {

                    player.play(); // 恢复播放

                    // 第一次播放 恢复进度
                    if (resumeSeekPending) {
                        resumeSeekPending = false;
                        // The position is read fresh at press time, so it reflects the latest save
                        // from onPlayProgress.
                        int progress = (int) SharedPrefsUtils.get(context, "media_current_track_pos", 0, "yzy_cfg");
                        player.seekTo(progress);
                    }
                }
            } else {
                // 无上次记录 播放热门专辑
                playHotAlbum();
            }
        });
        // 切换下一首
        nextButton.setOnClickListener(v -> {
            // 播放下一首
            player.playNext();
        });

        // 显示封面图和播放列表图标 点击跳转到列表
        coverView.setOnClickListener(albumClickListener);
        // The cover and the list button share one listener.
        playlistButton.setOnClickListener(albumClickListener);

        // 播放模式切换 1:单曲循环 2:随机 3:顺序播放 4:列表循环
        modeButton.setOnClickListener(v -> {
            // Defaults to 4, so the first press with nothing saved switches to single loop.
            int mode = (int) SharedPrefsUtils.get(context, "media_play_mode", 4, "yzy_cfg");
            // Each press saves and applies the next mode in the cycle 1, 2, 3, 4, 1. A stored
            // value outside 1 to 4 matches no case, and the press does nothing.
            switch (mode) {
                case 1:
                    // 单曲循环-》随机
                    SharedPrefsUtils.put(context, "media_play_mode", 2, "yzy_cfg");
                    applyPlayMode(2);
                    Toast.makeText(context, "随机播放", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 随机-》顺序播放
                    SharedPrefsUtils.put(context, "media_play_mode", 3, "yzy_cfg");
                    applyPlayMode(3);
                    Toast.makeText(context, "列表播放", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // 顺序播放-》列表循环
                    SharedPrefsUtils.put(context, "media_play_mode", 4, "yzy_cfg");
                    applyPlayMode(4);
                    Toast.makeText(context, "列表循环", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // 列表循环-》单曲循环
                    SharedPrefsUtils.put(context, "media_play_mode", 1, "yzy_cfg");
                    applyPlayMode(1);
                    Toast.makeText(context, "单曲循环", Toast.LENGTH_SHORT).show();
                    break;
            }
        });

        // 创建音频播放器单例
        player = XmPlayerManager.getInstance(context);

        // 添加播放状态监听器
        player.addPlayerStatusListener(playerListener);
        // 添加播放广告监听器
        player.addAdsStatusListener(adsListener);
        // 设置音频连接监听
        player.addOnConnectedListerner(new PlayerConnectListener(this));

        // 恢复上次退出时的专辑
        loadLastMediaInfo();
        return root;
    }

    /**
     * 恢复上次播放的专辑信息和对应的声音播放进度
     */
    private void loadLastMediaInfo() {
        // -1L is the marker for no saved album. The default is a long so the cast to long succeeds
        // when the key is absent.
        long albumId = -1;
        // 恢复上次退出时的专辑
        try {
            // A stored value of another type makes the cast throw. The catch then treats it like
            // no saved album.
            albumId = (long) SharedPrefsUtils.get(context, "media_current_album", -1L, "yzy_cfg");
            if (albumId == -1) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        Log.i("HomeFragment", "loadLastMediaInfo: cached albumId " + albumId);

        // 查询音频信息
        HashMap<String, String> map = new HashMap<>();
        map.put("ids", "" + albumId);
        // The restore continues asynchronously in BatchAlbumCallback; nothing is played from here.
        CommonRequest.getBatch(map, new BatchAlbumCallback(this));

    }

    // 切换播放模式 1:单曲循环 2:随机 3:顺序播放 4:列表循环
    public void applyPlayMode(int mode) {
        // Sets the mode button icon and the player's play mode together. A mode outside 1 to 4
        // changes neither.
        if (player == null) {
            player = XmPlayerManager.getInstance(context);
        }
        switch (mode) {
            case 1:
                modeButton.setImageResource(R.drawable.media_mode_repeat_one);
                player.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                break;
            case 2:
                modeButton.setImageResource(R.drawable.media_mode_shuffle);
                player.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                break;
            case 3:
                modeButton.setImageResource(R.drawable.media_mode_list_order);
                player.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                break;
            case 4:
                modeButton.setImageResource(R.drawable.media_mode_repeat_list);
                player.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
                break;
        }

    }

    /**
     * 没有当前专辑时, 随机播放一个热门专辑
     */
    public final void playHotAlbum() {
        // Asks for the first page of 20 albums with the listed query values. PlayHotAlbumCallback
        // then picks one of them to play.
        Log.i("HomeFragment", "playHotMusicAlbum");
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", "2"); // 分类ID
        map.put("calc_dimension", "1"); // 计算维度
        map.put("count", "20");
        map.put("page", "1");
        CommonRequest.getAlbumList(map, new PlayHotAlbumCallback(this));

    }

    /**
     * Second step of the hot album chain. It picks one album from the returned page and requests
     * its tracks, which AlbumTracksCallback then plays.
     */
    static class PlayHotAlbumCallback implements IDataCallBack{
        final HomeFragment homeFragment;

        @Override
        public void onSuccess(Object object) {
            AlbumList list = (AlbumList) object;
            Log.d("HomeFragment", "onSuccess: " + (list != null));
            if (list != null && list.getAlbums() != null && list.getAlbums().size() > 0) {
                // 随机播放热播专辑
                int pos = NumberUtils.randomInt(list.getAlbums().size() - 1, 0);
                Album album = list.getAlbums().get(pos);
                // 查询该专辑下的声音列表
                HashMap<String, String> map = new HashMap<>();
                map.put("album_id", album.getId() + "");
                map.put("page", "1");
                // Only page 1 is requested. AlbumTracksCallback plays whatever that page returns.
                CommonRequest.getTracks(map, new AlbumTracksCallback(this, album));
            }
        }

        @Override
        public void onError(int code, String message) {
            Log.e("HomeFragment", "onError " + code + ", " + message);
        }

        public PlayHotAlbumCallback(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }
    }

    /**
     * Opens the track list only for a known album; with none, a toast says there is no play list.
     */
    public View.OnClickListener albumClickListener = v -> {
        // 跳转到播放列表
        if (currentAlbum != null) {
            TrackListActivity.start(context, currentAlbum);
        } else {
            Toast.makeText(context, "当前无播放列表", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 移除播放状态监听
        if (player != null) {
            // Only the status listener is removed here.
            player.removePlayerStatusListener(playerListener);
        }

        // 释放实例
        XmPlayerManager.release();
        CommonRequest.release();
        super.onDestroy();
    }

}
