package app.lifecycle;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    public static Stack<Activity> activities;

    public static ActivityStack instance = null;
    /**
     * Lazily creates the singleton on first call; the activity stack itself is a separate static
     * field.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
}
