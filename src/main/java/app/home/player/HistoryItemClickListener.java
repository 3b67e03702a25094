/*
 * Starts navigation to a tapped history entry. It resets the main panel, ends the voice session
 * and passes the entry's longitude and latitude to NavigationManager.
 */
package app.home.player;

import android.view.View;

import com.branovik.yizhiyin.controller.home.MainActivity;
import com.branovik.yizhiyin.data.entity.HistoryAddress;

import app.assistant.NavigationManager;

public class HistoryItemClickListener implements View.OnClickListener {

    public final ChatFragment.HistoryAdapter adapter;
    public final HistoryAddress historyAddress;

    public HistoryItemClickListener(ChatFragment.HistoryAdapter adapter, HistoryAddress address) {
        this.adapter = adapter;
        this.historyAddress = address;
    }

    @Override
    public void onClick(View v) {
        // The panel reset runs before the activity check; resetMainActivityPanel does its own null
        // check, so this call is harmless when the fragment is detached.
        ChatFragment.resetMainActivityPanel(adapter.fragment);

        MainActivity ma = (MainActivity) adapter.fragment.getActivity();
        if (ma == null) {
            return;
        }
        ma.endVoiceSession(false);

        NavigationManager.getInstance().
                navigateByLonLat(adapter.fragment.context, historyAddress.getLongitude(), historyAddress.getLatitude());
    }
}
