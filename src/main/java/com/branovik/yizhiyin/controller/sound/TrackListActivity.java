package com.branovik.yizhiyin.controller.sound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.branovik.yizhiyin.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import app.base.BaseActivity;
import app.home.player.HomeFragment;
import app.sound.ui.BlurredCoverTarget;
import app.sound.ui.TrackListAdapter;
import app.sound.ui.TrackListScrollListener;
import app.util.NumberUtils;
import app.util.SharedPrefsUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * An album's track list. The album header sits behind the list and collapses under the toolbar as
 * the list scrolls (TrackListScrollListener); the tracks load a page at a time whenever the footer
 * shows; a clicked track plays, and its album becomes the home page's current album.
 */
public class TrackListActivity extends BaseActivity implements TrackListAdapter.OnTrackClickListener {
    private static final String TAG = "TrackListActivity";
    private static final String EXTRA_ALBUM = "album";
    /**
     * Tracks per request, sent as the count parameter.
     */
    private static final int PAGE_SIZE = 20;

    public Album album;
    public TrackList trackList;
    public TrackListAdapter adapter;
    /** The next page to load, from 1. */
    public int pageNumber = 1;
    /** True while a page is being requested, so repeated scroll events ask for it once. */
    public boolean loading = false;

    public View headerLayout, albumBgCover;
    public ImageView coverImage, authorAvatar, playCountIcon;
    public TextView introView, authorNameView, albumTitleView, playCountView, toolbarTitle;
    /** The list's scroll offset, summed from the scroll deltas. */
    public int scrollOffset = 0;
    /** How far the header scrolls before it is collapsed under the toolbar. */
    public int slidingDistance;
    /** True while the header is not collapsed, so the album title goes to the toolbar once. */
    public boolean headerExpanded = true;

    public static void start(Context context, Album album) {
        Intent intent = new Intent(context, TrackListActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_list);
        // Open only through start(): the album is dereferenced below without a null check.
        album = getIntent().getParcelableExtra(EXTRA_ALBUM);

        Toolbar toolbar = findViewById(R.id.toolbar_track_list);
        // Cleared so the action bar draws no title of its own; toolbarTitle is used instead.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbarTitle = findViewById(R.id.tv_track_list_title);

        headerLayout = findViewById(R.id.ll_album_header);
        albumBgCover = findViewById(R.id.v_album_bg_cover);
        coverImage = findViewById(R.id.iv_album_cover);
        authorAvatar = findViewById(R.id.iv_album_author_avatar);
        playCountIcon = findViewById(R.id.iv_album_play_count);
        albumTitleView = findViewById(R.id.tv_album_title);
        authorNameView = findViewById(R.id.tv_album_author);
        introView = findViewById(R.id.tv_album_intro);
        playCountView = findViewById(R.id.tv_album_play_count);

        albumTitleView.setText(album.getAlbumTitle());
        introView.setText(album.getAlbumIntro());
        // The play count is a long; BigDecimal is what formatCount takes.
        playCountView.setText(NumberUtils.formatCount(new BigDecimal(album.getPlayCount())));
        Announcer announcer = album.getAnnouncer();
        // Without an announcer the author name and avatar stay unset.
        if (announcer != null) {
            authorNameView.setText(announcer.getNickname());
            Glide.with(this).load(announcer.getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(authorAvatar);
        }
        Glide.with(this)
                .load(album.getCoverUrlLarge())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(coverImage);
        // The same cover loads again, unrounded, into BlurredCoverTarget.
        Glide.with(this).load(album.getCoverUrlLarge()).into(new BlurredCoverTarget(this));

        int headerHeight = getResources().getDimensionPixelSize(R.dimen.track_list_header_height);
        // Pixels the header scrolls before it is collapsed, e.g. header 300 px and toolbar 56 px
        // give 244 px.
        slidingDistance = headerHeight - getResources().getDimensionPixelSize(R.dimen.track_list_toolbar_height);

        RecyclerView recyclerView = findViewById(R.id.rv_tracks);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // No tracks yet; the first loaded page becomes the adapter's list.
        adapter = new TrackListAdapter(this, null);
        // The header row is a transparent space over the album header behind the list.
        adapter.headerView = new View(this);
        // As tall as the album header, so the first track starts right below it.
        adapter.headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new TrackListScrollListener(this, layoutManager));

        loadTracks();
    }

    /**
     * Requests page pageNumber of the album's tracks and appends it to the list.
     */
    public void loadTracks() {
        // Drops the call while a request is out; both callbacks clear the flag.
        if (loading) return;
        loading = true;

        HashMap<String, String> map = new HashMap<>();
        map.put("album_id", album.getId() + "");
        // Pages count from 1; pageNumber advances only after a page arrives, so a failed page is
        // asked for again.
        map.put("page", pageNumber + "");
        map.put("count", PAGE_SIZE + "");
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList list) {
                loading = false;
                // loading is already cleared, so a later scroll retries this same page.
                if (list == null || list.getTracks() == null) return;
                // The first page's list is shared with the adapter; later pages append into it, so
                // the adapter sees them without being handed a new list.
                if (trackList == null) {
                    trackList = list;
                    adapter.trackList = list;
                } else {
                    trackList.getTracks().addAll(list.getTracks());
                }
                pageNumber++;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError " + code + ", " + message);
                // Cleared here too, or no further page could ever load.
                loading = false;
            }
        });
    }

    // a track row was clicked: play the album from that track
    @Override
    public void onItemClick(View view, int position) {
        // The adapter position counts the header row before the tracks.
        HomeFragment.autoPlayHot = false;
        HomeFragment.currentAlbum = album;
        SharedPrefsUtils.put(this, "media_current_album", album.getId(), "yzy_cfg");
        XmPlayerManager.getInstance(this).playList(trackList.getTracks(), position - 1);
        adapter.notifyDataSetChanged();
    }
}
