/*
 * RxJava error consumer for permission requests that only logs the throwable and does not rethrow
 * it.
 */
package app.net;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class PermissionErrorHandler implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        Log.e("PermissionUtils", "onError", throwable);
    }
}
