/*
 * Click listener that finishes the NavigationSettingActivity given at construction, closing that
 * screen when the attached view is clicked.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.NavigationSettingActivity;

public class NavigationBackListener implements View.OnClickListener {

    public final NavigationSettingActivity activity;

    public NavigationBackListener(NavigationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
