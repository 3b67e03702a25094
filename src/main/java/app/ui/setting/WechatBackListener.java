/*
 * Click listener that finishes the WechatSettingActivity given at construction, closing that
 * screen whenever the attached view is clicked.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.WechatSettingActivity;

public class WechatBackListener implements View.OnClickListener {
    public final WechatSettingActivity activity;

    public WechatBackListener(WechatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
