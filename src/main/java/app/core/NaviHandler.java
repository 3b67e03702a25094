package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler the navigator's events are posted to. It keeps the GPS signal flag of the
 * last event 36, which a state refresh posts again.
 */
public final class NaviHandler extends Handler {
    public boolean active;

    public NaviHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only event 36 with a Boolean payload changes the flag; every other message is ignored.
        if (msg.what == 36 && msg.obj instanceof Boolean) {
            active = (Boolean) msg.obj;
        }
    }
}
