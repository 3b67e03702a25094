/*
 * Dialog button handler that closes the dialog, then opens the component URL supplied by the
 * iFlytek SpeechUtility singleton in whatever app handles ACTION_VIEW for that URI.
 */
package app.net;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.cloud.SpeechUtility;

public final class ComponentLinkClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public ComponentLinkClickListener(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri uri = Uri.parse(SpeechUtility.getUtility().getComponentUrl());
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
