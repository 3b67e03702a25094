package app.home.player;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.branovik.yizhiyin.controller.home.MainActivity;

// 菜单点击事件处理
public class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
