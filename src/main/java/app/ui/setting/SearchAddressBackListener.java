/*
 * Click listener that finishes the SearchAddressActivity given at construction, closing that
 * screen whenever the attached view is clicked.
 */
package app.ui.setting;

import android.view.View;

import com.branovik.yizhiyin.controller.setting.SearchAddressActivity;

public class SearchAddressBackListener implements View.OnClickListener {

    public final SearchAddressActivity activity;

    public SearchAddressBackListener(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
