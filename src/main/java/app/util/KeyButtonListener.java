/*
 * Routes the Back key on a dialog to a given button, so pressing Back behaves like clicking that
 * button.
 */
package app.util;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

public final class KeyButtonListener implements DialogInterface.OnKeyListener {
    public final Button button;

    public KeyButtonListener(Button mButton) {
        this.button = mButton;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 如果按下返回键，返回true; the button is pressed once, when the key goes up
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                button.callOnClick();
            }
            // Consuming both the down and up events keeps the dialog's own Back handling from
            // running; other keys fall through.
            return true;
        }
        return false;
    }
}
