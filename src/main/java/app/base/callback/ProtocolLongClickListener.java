/*
 * A single shared long-click handler that hands the view to UserProtocolActivity and returns true,
 * marking the long click as consumed so no further handling runs.
 */
package app.base.callback;

import android.view.View;

import com.branovik.yizhiyin.controller.user.UserProtocolActivity;

public final class ProtocolLongClickListener implements View.OnLongClickListener {

    public final static ProtocolLongClickListener INSTANCE = new ProtocolLongClickListener();

    private ProtocolLongClickListener() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        UserProtocolActivity.consumeLongClick(view);
        return true;
    }
}
