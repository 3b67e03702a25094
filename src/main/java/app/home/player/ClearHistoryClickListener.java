package app.home.player;

import android.util.Log;
import android.view.View;

import app.database.HistoryAddressManager;

public class ClearHistoryClickListener implements View.OnClickListener {

    public final ChatFragment fragment;

    public ClearHistoryClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.i("ChatFragment", "onClick: clear");

        // Deletes every row of the history table; greenDAO clears its identity cache as well, so
        // later reads do not return deleted rows from memory.
        HistoryAddressManager.getInstance(fragment.context).getHistoryAddressDao().deleteAll();

        // With the list now empty, the help panel is shown again.
        fragment.refreshHistoryList();
    }
}
