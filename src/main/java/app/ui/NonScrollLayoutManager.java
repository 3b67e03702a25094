package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical, non-reversed linear layout that overrides b() to return false.
 */
public class NonScrollLayoutManager extends LinearLayoutManager {
    public NonScrollLayoutManager(BottomSheetFragment fragment, Context context) {
        super(RecyclerView.VERTICAL,false);
    }

    @Override
    public boolean b() {
        return false;
    }
}
