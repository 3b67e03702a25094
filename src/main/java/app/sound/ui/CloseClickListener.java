/*
 * Click handler that finishes the given TordaNexActivity, closing that screen when the bound view
 * is tapped.
 */
package app.sound.ui;

import android.view.View;

import com.branovik.yizhiyin.controller.sound.TordaNexActivity;

public class CloseClickListener implements View.OnClickListener {
    public final TordaNexActivity activity;

    public CloseClickListener(TordaNexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
