// Stand-in for Baidu speech (its offline wake-up is not served): the event callback an app implements.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
