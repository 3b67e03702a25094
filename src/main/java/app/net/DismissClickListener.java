/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package app.net;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
