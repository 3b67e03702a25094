/*
 * Vertical, top-to-bottom LinearLayoutManager that refuses to scroll vertically, so its
 * RecyclerView shows only the rows that fit its height. BottomSheetFragment sizes its list so that
 * every row fits.
 */
package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical, non-reversed linear layout that does not scroll vertically.
 */
public class NonScrollLayoutManager extends LinearLayoutManager {
    public NonScrollLayoutManager(BottomSheetFragment fragment, Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
