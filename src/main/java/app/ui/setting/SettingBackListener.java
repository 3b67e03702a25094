/*
 * Click listener that finishes the SettingActivity given at construction, closing the settings
 * screen when the attached view is clicked.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.SettingActivity;

public class SettingBackListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
