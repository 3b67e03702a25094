/*
 * Shows the bundled user protocol page from the app's assets in a WebView under a back-arrow
 * toolbar, with zoom and long presses disabled and the text enlarged.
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

public class UserProtocolActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_user_protocol);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        WebView webView = findViewById(R.id.webview_protocol);
        // Long presses are blocked twice: the listener consumes them and the view is marked not
        // long-clickable, so they get no default handling.
        webView.setOnLongClickListener(UserProtocolActivity::consumeLongClick);
        webView.setLongClickable(false);
        webView.loadUrl("file:///android_asset/htmls/web_protocol.html");
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground));
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        // A wide viewport with overview mode fits the page width to the screen, and the
        // single-column layout reflows text to that width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        // Text is drawn at 260 percent of its normal size; for example, 14 px text renders at
        // about 36 px.
        settings.setTextZoom(260);
    }

    // Swallows long clicks on the protocol page
    public static boolean consumeLongClick(View v) {
        return true;
    }
}
