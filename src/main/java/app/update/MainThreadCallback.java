/*
 * Wraps a ResultCallback so that its onComplete runs on the Android main thread. Calls made on the
 * main thread go straight to the delegate; calls from any other thread are posted to the main
 * looper as a CallbackRunnable. A null delegate drops the result, and exceptions thrown by the
 * delegate are caught.
 */
package app.update;

import android.os.Handler;
import android.os.Looper;

/**
 * 要在主线程执行的回调对象
 */
public class MainThreadCallback<T> implements ResultCallback<T> {

    public ResultCallback<T> delegate;

    public MainThreadCallback(ResultCallback<T> originalResultCallback) {
        this.delegate = originalResultCallback;
    }

    @Override
    public void onComplete(final int statusCode, final String message, final T data) {
        if (delegate == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, statusCode, message, data));
        } else {
            try {
                delegate.onComplete(statusCode, message, data);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

}
