/*
 * Plain Dialog whose constructor only passes a context and a theme resource on to Dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

public class ThemedDialog extends Dialog {
    public ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
