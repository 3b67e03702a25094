// Stand-in for iFlytek MSC (not served): the engine's init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
