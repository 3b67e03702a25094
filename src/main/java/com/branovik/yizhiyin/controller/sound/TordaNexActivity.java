/*
 * Sets up a tabbed screen: a toolbar whose back icon is handled by CloseClickListener, and a
 * ViewPager fed by TordaNexPagerAdapter and linked to a TabLayout.
 */
package com.branovik.yizhiyin.controller.sound;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import app.sound.ui.CloseClickListener;
import app.sound.ui.TordaNexPagerAdapter;
import app.sound.ui.TordaNexTabListener;

public class TordaNexActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_lib);
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        {
            //标题
            Toolbar toolbar = findViewById(R.id.toolbar_sound_lib);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.toolbar_back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new CloseClickListener(this));
        }

        tabLayout = findViewById(R.id.tabLayout_sound_lib);
        viewPager = findViewById(R.id.viewpPager_sound_lib);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state; the other pages held by the adapter stay merely started.
        viewPager.setAdapter(new TordaNexPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        // setupWithViewPager also registers its own tab listener, so TordaNexTabListener receives
        // selection events alongside the one that switches pages.
        tabLayout.addOnTabSelectedListener(new TordaNexTabListener(this));
        // Builds the tabs from the adapter's pages and keeps tab and page selection in step in
        // both directions.
        tabLayout.setupWithViewPager(viewPager);
    }
}
