/*
 * Click listener that only dismisses the NavigationSettingActivity's current dialog, leaving the
 * activity open and no stored data changed.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.NavigationSettingActivity;

public class NavigationCancelListener implements View.OnClickListener {
    public final NavigationSettingActivity activity;

    public NavigationCancelListener(NavigationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentDialog.dismiss();
    }
}
