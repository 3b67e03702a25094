/*
 * Handles a pick from the speaker list. It stores the chosen position under "speak_people" in the
 * "yzy_cfg" preferences, dismisses the activity's dialog, and notifies the settings adapter so the
 * list redraws with the new choice.
 */
package app.ui.setting;

import android.view.View;
import android.widget.AdapterView;

import app.util.SharedPrefsUtils;

import com.branovik.yizhiyin.controller.setting.SettingActivity;

public class SpeakPeopleItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingActivity activity;

    public SpeakPeopleItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPrefsUtils.put(activity.context, "speak_people", position, "yzy_cfg");
        activity.dialog.dismiss();
        activity.settingAdapter.notifyDataSetChanged();
    }
}
