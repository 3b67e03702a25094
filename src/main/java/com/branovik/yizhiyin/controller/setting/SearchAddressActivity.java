/*
 * Lets the user type a place name and pick one of the AMap input tips for a fixed city, then
 * returns the chosen Tip to the caller. Each text change in onTextChanged sends an asynchronous
 * Inputtips request, and its reply reaches onGetInputtips only if the typed text has not changed
 * since. onGetInputtips keeps the tips that have a point and either lists them or shows a message.
 * onItemClick finishes with result code 101 and puts the tip in the "tip" extra, which is what
 * NavigationSettingActivity expects.
 */
package com.branovik.yizhiyin.controller.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.branovik.yizhiyin.R;

import app.base.BaseActivity;
import app.ui.setting.SearchAddressBackListener;
import app.ui.setting.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener, AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Holds the filtered tips from the last successful reply; it stays null until one arrives, and
     * onItemClick ignores taps while it is null.
     */
    public List<Tip> tips;
    /**
     * Every query is limited to this city string, and nothing in this class changes it.
     */
    public String city = "长沙市";
    public AutoCompleteTextView searchInput;
    public ListView resultList;
    public ProgressBar loadingBar;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        Toolbar toolbar = findViewById(R.id.tb_search_address);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SearchAddressBackListener(
                this));
        searchInput = findViewById(R.id.search_input);
        resultList = findViewById(R.id.resultList);
        loadingBar = findViewById(R.id.search_loading);

        messageText = findViewById(R.id.tv_msg);
        resultList.setOnItemClickListener(this);
        resultList.setOnTouchListener(this);
        messageText.setVisibility(View.GONE);

        // The activity is its own TextWatcher; only onTextChanged does any work.
        searchInput.addTextChangedListener(this);
        searchInput.requestFocus();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // The spinner is hidden on every reply, whether it succeeds or fails.
        loadingBar.setVisibility(View.GONE);
        try {
            // Any code but the search's success code shows the generic error message.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                tips = new ArrayList<>();
                // Tips without a point are dropped, because the caller reads the point's longitude
                // and latitude; if tipList were null, the loop would throw and the catch below
                // would show the error message.
                for (Tip tip : tipList) {
                    if (tip.getPoint() == null)
                        continue;
                    tips.add(tip);
                }
                // An empty filtered list shows the no-results message and hides the list instead
                // of showing an empty adapter.
                if (null == tips || tips.isEmpty()) {
                    messageText.setText("抱歉，没有搜索到结果，请换个关键词试试");
                    messageText.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {
                    resultList.setVisibility(View.VISIBLE);// 显示
                    SearchResultAdapter searchadapter = new SearchResultAdapter(
                            this.getApplicationContext(), tips);
                    resultList.setAdapter(searchadapter);
                    searchadapter.notifyDataSetChanged();
                }

            } else {
                // This branch doesn't hide resultList, so results from an earlier reply stay
                // visible under the message.
                messageText.setText("出错了，请稍后重试");
                messageText.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            messageText.setText("出错了，请稍后重试");
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Any message from the previous query is hidden as soon as the text changes.
            if (messageText.getVisibility() == View.VISIBLE)
                messageText.setVisibility(View.GONE);
            String newText = s.toString().trim();
            if (!TextUtils.isEmpty(newText)) {
                loadingBar.setVisibility(View.VISIBLE);
                // Each keystroke starts a new asynchronous request. Results may arrive out of
                // order; a reply is shown only while its text is still the field's.
                InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                Inputtips inputTips = new Inputtips(
                        this.getApplicationContext(), inputquery);
                inputTips.setInputtipsListener((tipList, rCode) -> {
                    if (newText.equals(searchInput.getText().toString().trim())) {
                        onGetInputtips(tipList, rCode);
                    }
                });
                inputTips.requestInputtipsAsyn();
            } else {
                // Clearing the field hides the spinner and the list but keeps tips. Replies still
                // pending for the earlier text are dropped by the equality check, because the
                // field's text no longer matches.
                loadingBar.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (null != tips) {
            Tip tip = (Tip) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("tip", tip);
            // NavigationSettingActivity.onActivityResult uses the tip only when it gets this code
            // 101 for request code 1.
            this.setResult(101, intent);// 返回

            finish();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the list still scrolls and delivers item
        // clicks.
        return false;
    }
}
