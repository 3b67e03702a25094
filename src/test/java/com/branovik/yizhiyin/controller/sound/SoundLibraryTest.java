package com.branovik.yizhiyin.controller.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.home.player.HomeFragment;
import app.sound.ui.TordaNexPagerAdapter;
import app.tordanex.TordaNexFragment;

@RunWith(RobolectricTestRunner.class)
public class SoundLibraryTest {
    private ActivityController<TordaNexActivity> controller;
    private TordaNexActivity library;

    @Before
    public void setUp() {
        // The player and currentAlbum are static and outlive a test; the last test checks
        // currentAlbum.
        XmPlayerManager.release();
        HomeFragment.currentAlbum = null;
        controller = Robolectric.buildActivity(TordaNexActivity.class).setup();
        library = controller.get();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private TordaNexFragment page(int position) {
        library.tabLayout.getTabAt(position).select();
        settle();
        // The tab is selected first, so its page exists and has loaded before the fragment is
        // read.
        return (TordaNexFragment) ((TordaNexPagerAdapter) library.viewPager.getAdapter()).getItem(position);
    }

    private static String[] titles(TordaNexFragment fragment) {
        String[] titles = new String[fragment.albumList.getAlbums().size()];
        for (int i = 0; i < titles.length; i++) titles[i] = fragment.albumList.getAlbums().get(i).getAlbumTitle();
        return titles;
    }

    @Test
    public void opensOnItsTabsAndEachTabListsItsCategory() {
        assertEquals(6, library.tabLayout.getTabCount());
        assertEquals("音乐", library.tabLayout.getTabAt(0).getText());
        TordaNexFragment music = page(0);
        assertEquals(3, music.albumList.getAlbums().size());
        assertEquals("城市民谣精选", music.albumList.getAlbums().get(0).getAlbumTitle());
        assertSame(music.albumAdapter, music.albumGrid.getAdapter());
        assertEquals(3, music.albumGrid.getAdapter().getItemCount());

        assertEquals("交通之声", titles(page(4))[2]);
        assertEquals("相声精选", titles(page(5))[0]);
    }

    @Test
    public void aTagFiltersTheCategoryAndAnEmptyOneKeepsThePlaceholders() {
        TordaNexFragment music = page(0);
        clickTag(music, 3); // 欧美
        assertEquals(1, music.albumList.getAlbums().size());
        assertEquals("欧美流行金曲", music.albumList.getAlbums().get(0).getAlbumTitle());
        // One page of the tag loaded moves page to 2; an empty result leaves it at 1.
        assertEquals(2, music.page);

        clickTag(music, 5); // 运动: nothing in the catalogue
        // An empty tag clears albumList and swaps in a separate placeholder adapter that still has
        // items.
        assertNull(music.albumList);
        assertEquals(1, music.page);
        assertNotSame(music.albumAdapter, music.albumGrid.getAdapter());
        assertTrue(music.albumGrid.getAdapter().getItemCount() > 0);

        // a tag tapped while the page of the tag before is on its way lists its own albums
        music.categoryTagView.scrollToPosition(0);
        settle();
        View all = music.categoryTagView.findViewHolderForAdapterPosition(0).itemView;
        View west = music.categoryTagView.findViewHolderForAdapterPosition(3).itemView;
        all.performClick();
        west.performClick();
        settle();
        assertArrayEquals(new String[]{"欧美流行金曲"}, titles(music));
    }

    private static void clickTag(TordaNexFragment fragment, int position) {
        // Scrolled first because findViewHolderForAdapterPosition returns null for rows not laid
        // out.
        fragment.categoryTagView.scrollToPosition(position);
        settle();
        fragment.categoryTagView.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void anAlbumOpensItsTrackListWhichPagesAndPlaysTheClickedTrack() {
        TordaNexFragment novels = page(2);
        Album album = novels.albumList.getAlbums().get(0);
        novels.albumGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();

        TrackListActivity tracks = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();
        settle();
        assertEquals(album.getId(), tracks.album.getId());
        assertEquals("古城疑案", tracks.albumTitleView.getText().toString());
        // The first page holds 20 tracks; scrolling to the end loads 5 more, and the adapter keeps
        // 2 rows besides the tracks.
        assertEquals(20, tracks.trackList.getTracks().size());

        RecyclerView list = tracks.findViewById(com.branovik.yizhiyin.R.id.rv_tracks);
        list.scrollToPosition(tracks.adapter.getItemCount() - 1);
        settle();
        assertEquals(25, tracks.trackList.getTracks().size());
        assertEquals(27, tracks.adapter.getItemCount());

        list.scrollToPosition(0);
        settle();
        // Adapter position 3 is track index 2, so one row comes before the tracks.
        View row = list.findViewHolderForAdapterPosition(3).itemView; // the third track
        row.performClick();
        XmPlayerManager player = XmPlayerManager.getInstance(tracks);
        assertTrue(player.isPlaying());
        assertEquals(tracks.trackList.getTracks().get(2).getDataId(), player.getCurrSound().getDataId());
        assertEquals("第3集", ((Track) player.getCurrSound()).getTrackTitle());
        // Playing a track also records its album in HomeFragment.currentAlbum.
        assertEquals(album.getId(), HomeFragment.currentAlbum.getId());

        // once the library is closed, its pages are no longer told of a switched sound
        boolean[] told = {false};
        // Registered after playback has started, so only a change after destroy() could set the
        // flag.
        novels.albumAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        controller.destroy();
        player.playNext();
        settle();
        assertFalse(told[0]);
    }
}
