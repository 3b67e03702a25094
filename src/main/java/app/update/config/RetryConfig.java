/*
 * Holds a shared, mutable list of retry delays in milliseconds (0, 1000, 3000 and 9000), filled
 * once when the class is initialised.
 */
package app.update.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求失败后的重试时间间隔集合
 */
public class RetryConfig {
    public static List<Long> retryIntervals;

    static {
        retryIntervals = new ArrayList<Long>(4);
        // After the leading zero, each delay is three times the one before it.
        Long[] intervals = new Long[] { 0L, 1000L, 3000L, 9000L };
        Collections.addAll(retryIntervals, intervals);
    }

    // 空方法，调用时触发类加载以完成上面的静态初始化
    public static void init() {
    }

}
