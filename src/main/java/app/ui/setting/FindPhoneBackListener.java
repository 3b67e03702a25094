/*
 * Click listener that finishes the FindPhoneSettingActivity passed to its constructor, closing
 * that screen whenever the attached view is clicked.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.FindPhoneSettingActivity;

public class FindPhoneBackListener implements View.OnClickListener {

    public final FindPhoneSettingActivity activity;

    public FindPhoneBackListener(FindPhoneSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
