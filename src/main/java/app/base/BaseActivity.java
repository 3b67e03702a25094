package app.base;

import android.os.Bundle;

import c.b.k.h;

import com.amap.api.navi.R;

import java.util.Stack;

import app.lifecycle.ActivityStack;

public class BaseActivity extends h {

    /**
     * Registers every created activity on the shared static stack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.f_c_1));

        // creates the singleton on first use
        ActivityStack.getInstance();
        // The stack is created on first use, so it can be empty but is never null after this
        // point.
        if (ActivityStack.activities == null) {
            ActivityStack.activities = new Stack<>();
        }
        ActivityStack.activities.add(this);
    }

    @Override
    public void onDestroy() {
        // Removes this activity from the shared stack so that destroyed activities are not kept
        // there.
        super.onDestroy();

        ActivityStack.getInstance();
        ActivityStack.activities.remove(this);
        this.finish();
    }
}
