/*
 * Dismisses whichever dialog ListDialogHelper most recently stored, regardless of which view was
 * clicked.
 */
package app.util;

import android.view.View;

/**
 * 主要为了取消dialog
 */

public final class DismissOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ListDialogHelper.currentDialog.dismiss();
    }
}
