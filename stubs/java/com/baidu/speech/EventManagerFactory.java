// Stand-in for Baidu speech (its offline wake-up is not served): makes the engine of a name; only
// the wake-up engine "wp" is stood in for.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        if ("wp".equals(name)) {
            // Only "wp" is made here; Baidu's library also makes engines such as "asr", which
            // throw here.
            return new WakeUpManager(context.getApplicationContext());
        }
        throw new IllegalArgumentException("no engine " + name);
    }
}
