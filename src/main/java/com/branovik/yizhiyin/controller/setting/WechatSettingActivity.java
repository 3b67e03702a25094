/*
 * Shows whether the WeChatService accessibility service is enabled as an on or off button, and
 * opens the system accessibility settings when it is tapped. The state is checked in onCreate and
 * again in onResume, so coming back from the system screen updates the button.
 */
package com.branovik.yizhiyin.controller.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.service.WeChatService;

import app.ui.setting.WechatBackListener;

public class WechatSettingActivity extends AppCompatActivity {
    public Context context = this;
    public Button accessibilityButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_setting);
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        {
            //标题
            Toolbar toolbar = findViewById(R.id.tb_wechat_setting);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.toolbar_back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new WechatBackListener(this));
        }

        // refreshAccessibilityButton also assigns accessibilityButton, so it must run before the
        // listener is attached or the field would still be null.
        refreshAccessibilityButton();
        accessibilityButton.setOnClickListener(accessibilityListener);
    }

    /**
     * Each call queries the service again and finds the button again, so it can run from both
     * onCreate and onResume.
     */
    public final void refreshAccessibilityButton() {
        boolean enabled = WeChatService.isAccessibilityServiceEnabled(context, WeChatService.class);
        accessibilityButton = findViewById(R.id.bt_accessibility);
        accessibilityButton.setBackgroundResource(enabled ? R.drawable.setting_on : R.drawable.setting_off);
    }

    public View.OnClickListener accessibilityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the system accessibility list; a change made there is picked up by onResume on
            // return.
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        refreshAccessibilityButton();
    }
}
