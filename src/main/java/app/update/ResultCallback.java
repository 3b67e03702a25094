package app.update;

/**
 * 请求结果回调
 */
public abstract interface ResultCallback<T> {
    public abstract void onComplete(int statusCode, String errorMsg, T data);
}
