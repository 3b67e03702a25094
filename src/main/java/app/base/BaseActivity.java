/*
 * Base activity that paints the navigation bar and tracks itself in the shared ActivityStack. It
 * pushes itself onto the stack in onCreate and removes itself in onDestroy, so
 * ActivityStack.AppExit can finish every live activity.
 */
package app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.branovik.yizhiyin.R;

import java.util.Stack;

import app.lifecycle.ActivityStack;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar));

        // creates the singleton on first use
        ActivityStack.getInstance();
        // The stack is only created here, so the first activity to start creates it and later ones
        // reuse it.
        if (ActivityStack.activities == null) {
            ActivityStack.activities = new Stack<>();
        }
        ActivityStack.activities.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActivityStack.getInstance();
        // This removes the same instance that onCreate added. Stack.remove matches by equals, so
        // only this activity leaves the stack.
        ActivityStack.activities.remove(this);
        this.finish();
    }
}
