package app.home.player;

import android.util.Log;
import android.view.View;

import app.database.HistoryAddressManager;

import g.a.a.a;
import g.a.a.g.b;

public class ClearHistoryClickListener implements View.OnClickListener {

    public final ChatFragment fragment;

    public ClearHistoryClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.i("ChatFragment", "onClick: clear");

        a habnDao = HistoryAddressManager.getInstance(fragment.context).getHistoryAddressDao();
        b db = habnDao.b;
        // Deletes every row of the history table with raw SQL.
        String sql = "DELETE FROM '" + habnDao.a_3.b + "'";
        db.a.execSQL(sql);
        // The identity cache is cleared as well, so later reads do not return deleted rows from
        // memory.
        g.a.a.h.a identityScope = habnDao.d_4;
        if (identityScope != null) {
            identityScope.clear();
        }

        // With the list now empty, the help panel is shown again.
        fragment.refreshHistoryList();
    }
}
