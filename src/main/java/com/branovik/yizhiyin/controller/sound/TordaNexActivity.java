package com.branovik.yizhiyin.controller.sound;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import yzy.app.core.controller.sound.SoundLibNavigationListener;
import app.sound.ui.TordaNexPagerAdapter;
import yzy.app.core.controller.sound.SoundLibTabSelectedListener;

/**
 * Sound library screen with tabs backed by a ViewPager.
 */
public class TordaNexActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_lib);
        {
            c.b.k.a actionBar = f();
            if (actionBar != null) {
                actionBar.e();
            }
        }
        {
            //标题
            Toolbar toolbar = findViewById(R.id.toolbar_sound_lib);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.toolbar_back);
            a(toolbar);
            toolbar.setNavigationOnClickListener(new SoundLibNavigationListener(this));
        }

        tabLayout = findViewById(R.id.tabLayout_sound_lib);
        viewPager = findViewById(R.id.viewpPager_sound_lib);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's pages.
        viewPager.setAdapter(new TordaNexPagerAdapter(c(), 1));
        // The listener is added before setup, so it is already attached when setupWithViewPager
        // populates and selects the tabs.
        tabLayout.addOnTabSelectedListener(new SoundLibTabSelectedListener(this));
        tabLayout.setupWithViewPager(viewPager);
    }
}
