/*
 * Tab selection listener for TordaNexActivity's TabLayout that shows the selected tab's label in
 * bold and unselected ones in the normal typeface. Both callbacks first give the tab the
 * custom_tab_layout_text view if it has none, then style that view's android.R.id.text1 TextView;
 * reselection changes nothing.
 */
package app.sound.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.controller.sound.TordaNexActivity;

public class TordaNexTabListener implements TabLayout.OnTabSelectedListener {
    public final TordaNexActivity activity;

    public TordaNexTabListener(TordaNexActivity activity) {
        this.activity = activity;
    }

    // tab selected: bold text in the tab layout's text colors
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.custom_tab_layout_text);
        }

        TextView tv = tab.getCustomView().findViewById(android.R.id.text1);
        // Applies the tab layout's text colour state list, so the custom label uses the same
        // colours as the layout's tabs.
        tv.setTextColor(activity.tabLayout.getTabTextColors());
        tv.setTypeface(Typeface.DEFAULT_BOLD);
    }

    // tab unselected: back to the normal typeface
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.custom_tab_layout_text);
        }

        TextView tv = tab.getCustomView().findViewById(android.R.id.text1);
        tv.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
