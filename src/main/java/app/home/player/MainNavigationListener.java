/*
 * Handles taps on the drawer menu of MainActivity. Each known menu id opens the setting, guide or
 * about screen, shows the share dialog, or asks to confirm exit, and then closes the drawer.
 */
package app.home.player;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.controller.setting.AboutActivity;
import com.branovik.yizhiyin.controller.setting.GuideActivity;
import com.branovik.yizhiyin.controller.setting.SettingActivity;

// 菜单点击事件处理
public class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids are compared in an if chain. Ids from a library module are not compile-time
        // constants, so they cannot be used as switch labels.
        int id = item.getItemId();
        if (id == R.id.nav_setting) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if (id == R.id.nav_guide) {
            activity.startActivity(new Intent(activity, GuideActivity.class));
        } else if (id == R.id.nav_share) {
            // The share dialog is shown without a tag, through the activity's support fragment
            // manager.
            new ShareDialogFragment().show(activity.getSupportFragmentManager(), null);
        } else if (id == R.id.nav_about) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        } else if (id == R.id.nav_exit) {
            // Exit only shows a confirmation through MainActivity's static helper. Closing the app
            // is left to that dialog.
            MainActivity.showExitConfirm(activity);
        } else {
            // Unknown ids return false, and the drawer stays open.
            return false;
        }
        // Reached only for the five handled ids. The drawer closes after the action has started,
        // and returning true marks the item as handled.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
