/*
 * Shows the policy page bundled in the app's assets in a WebView, under a toolbar whose back arrow
 * closes the screen. Zoom controls are turned off, long-press is consumed, and text is scaled up.
 */
package com.branovik.yizhiyin.controller.user;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.branovik.yizhiyin.R;

import app.base.BaseActivity;

public class UserPolicyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_user_policy);

        // This is the framework android.app.ActionBar, not the AppCompat getSupportActionBar used
        // by the other screens. The null check skips hiding when no such bar exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_user_policy);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        WebView policyWebView = findViewById(R.id.webview_policy);
        // The handler returns true, which consumes the long press so no text-selection menu
        // appears.
        policyWebView.setOnLongClickListener(UserPolicyActivity::onWebViewLongClick);
        policyWebView.setLongClickable(false);
        policyWebView.loadUrl("file:///android_asset/htmls/web_policy.html");
        policyWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground));

        WebSettings settings = policyWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);  // 不可缩放
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        // Renders page text at 260% of its default size.
        settings.setTextZoom(260);
    }

    // 消费长按事件，屏蔽 WebView 的长按菜单
    public static boolean onWebViewLongClick(View view) {
        return true;
    }

}
