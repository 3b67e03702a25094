/*
 * The Runnable that MainThreadCallback posts to the main looper. When it runs, it reads the
 * wrapper's delegate at that moment, passes it the stored status code, message and data, and
 * swallows any exception the delegate throws.
 */
package app.update;

/**
 * 在主线程中把结果转交给被包装的回调
 */
public class CallbackRunnable implements Runnable{

    public final MainThreadCallback handler;
    public final int code;
    public final String message;
    public final Object data;

    @Override
    public void run() {
        try {
            handler.delegate.onComplete(code, message, data);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public CallbackRunnable(MainThreadCallback handler, int code, String message, Object data) {
        this.handler = handler;
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
