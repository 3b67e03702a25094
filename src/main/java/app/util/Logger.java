/*
 * Writes tagged messages to the Android info log under a fixed log tag, prefixed "[tag] ", only
 * when the logger's level reaches minLevel.
 */
package app.util;

import android.util.Log;

public class Logger {

    public String tag;

    public LogLevel level;
    public LogLevel minLevel = LogLevel.I;

    public Logger(String tag, LogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    public void log(String msg) {
        // With the default minimum I, a V logger prints nothing, while I, D, W and E loggers
        // print.
        if (level.priority >= minLevel.priority) {
            Log.i("DBug", new StringBuilder()
                    .append("[").append(tag).append("] ").append(msg).toString());
        }
    }

    public enum LogLevel {

        V(1), I(2), D(3), W(4), E(5);

        public int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

}
