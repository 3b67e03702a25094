/*
 * Keeps one shared, static stack of live activities, filled by BaseActivity, so the app can finish
 * them all and end its process.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.Stack;

public class ActivityStack {
    /**
     * Stays null until the first BaseActivity creates it, which is why AppExit checks for null.
     */
    public static Stack<Activity> activities;

    public static ActivityStack instance = null;
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Exits the app: finishes every activity on the stack, then ends the process.
     */
    public void AppExit(Context context) {
        if (activities != null) {
            // Iterating over an array copy keeps the loop valid even if the stack changes while
            // activities finish.
            for (Activity activity : activities.toArray(new Activity[0])) {
                activity.finish();
            }
            activities.clear();
        }
        Process.killProcess(Process.myPid());
    }
}
