/*
 * A stateless long-click handler shared through one instance; it passes the view to
 * UserPolicyActivity and returns true, so the long click counts as consumed.
 */
package app.base.callback;

import android.view.View;

import com.branovik.yizhiyin.controller.user.UserPolicyActivity;

public final class PolicyLongClickListener implements View.OnLongClickListener {
    public static final PolicyLongClickListener INSTANCE = new PolicyLongClickListener();

    private PolicyLongClickListener() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        UserPolicyActivity.onWebViewLongClick(view);
        return true;
    }
}
