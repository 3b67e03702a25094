// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the answer of a content request.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
