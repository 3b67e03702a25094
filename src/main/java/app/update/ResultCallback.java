/*
 * Receives a request's status code, error message and typed result data.
 */
package app.update;

/**
 * 请求结果回调
 */
public interface ResultCallback<T> {
    void onComplete(int statusCode, String errorMsg, T data);
}
