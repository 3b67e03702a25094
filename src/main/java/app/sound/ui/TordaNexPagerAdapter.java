/*
 * Supplies the six pages of a FragmentPagerAdapter-backed pager. The page count and titles come
 * from TITLES, and getItem maps each position from 0 to 5 to one fragment subclass, building it on
 * the first request and returning the cached instance afterwards. A position outside 0–5 yields
 * null from getItem.
 */
package app.sound.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.tordanex.ComedyTordaNexFragment;
import app.tordanex.KidsTordaNexFragment;
import app.tordanex.MusicTordaNexFragment;
import app.tordanex.NewsTordaNexFragment;
import app.tordanex.NovelTordaNexFragment;
import app.tordanex.RadioTordaNexFragment;
import app.tordanex.TordaNexFragment;

public class TordaNexPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order fixes the page order; it must match the position branches in getItem, which cover
     * exactly six positions.
     */
    public static final String[] TITLES = new String[]{"音乐", "头条", "听书", "儿童", "电台", "相声"};

    /**
     * Cached page instances, one per position; each stays null until getItem first asks for its
     * position.
     */
    public MusicTordaNexFragment musicFragment;
    public NewsTordaNexFragment headlineFragment;
    public NovelTordaNexFragment audiobookFragment;
    public KidsTordaNexFragment childrenFragment;
    public RadioTordaNexFragment radioFragment;
    public ComedyTordaNexFragment talkFragment;

    public TordaNexPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    // page count
    @Override
    public int getCount() {
        return TITLES.length;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range for any non-negative position, e.g. position 7 gives
        // 7 % 6 = 1, the second title; a negative position still throws, since Java's remainder
        // keeps the sign.
        return TITLES[position % TITLES.length];
    }

    // page fragment, created lazily and cached
    @Override
    public Fragment getItem(int position) {
        // Starts as null so that a position matching no branch falls through and is returned as
        // null.
        TordaNexFragment fragment = null;
        if (position == 0) {
            if (musicFragment == null) {
                musicFragment = new MusicTordaNexFragment();
            }
            fragment = musicFragment;
        } else if (position == 1) {
            if (headlineFragment == null) {
                headlineFragment = new NewsTordaNexFragment();
            }
            fragment = headlineFragment;
        } else if (position == 2) {
            if (audiobookFragment == null) {
                audiobookFragment = new NovelTordaNexFragment();
            }
            fragment = audiobookFragment;
        } else if (position == 3) {
            if (childrenFragment == null) {
                childrenFragment = new KidsTordaNexFragment();
            }
            fragment = childrenFragment;
        } else if (position == 4) {
            if (radioFragment == null) {
                radioFragment = new RadioTordaNexFragment();
            }
            fragment = radioFragment;
        } else if (position == 5) {
            if (talkFragment == null) {
                talkFragment = new ComedyTordaNexFragment();
            }
            fragment = talkFragment;
        }
        return fragment;
    }
}
