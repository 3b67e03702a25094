/*
 * Picks random integers that differ from the previous pick, and shortens large counts using the
 * units 万 (10^4) and 亿 (10^8).
 */
package app.util;

import java.math.BigDecimal;

public class NumberUtils {
    /**
     * Shared by all callers and starts at 0, so a first call such as randomInt(0, 5) never returns
     * 0.
     */
    public static int lastRandom;

    // 返回两个边界之间的随机整数，且与上一次返回值不同
    public static int randomInt(int min, int max) {
        // Equal bounds have one possible value, which is returned even if it was the last one.
        if (min == max) {
            lastRandom = min;
            return lastRandom;
        }
        int result;
        // Bounds are inclusive and may come in either order.
        do {
            if (min < max) {
                result = (int) Math.round(Math.random() * (max - min) + min);
            } else {
                result = (int) Math.round(Math.random() * (min - max) + max);
            }
        } while (result == lastRandom);
        lastRandom = result;
        return result;
    }

    public static String formatCount(BigDecimal count) {
        if (count == null) {
            return "0";
        }
        if (count.compareTo(new BigDecimal(10000)) < 0) {
            return count.stripTrailingZeros().toPlainString();
        } else if (count.compareTo(new BigDecimal(100000000)) < 0) {
            // Truncates to one decimal place: 12345 gives 1.2万, and 20000 gives 2.0, then 2万 after
            // stripping zeros.
            return count.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
        } else {
            return count.divide(new BigDecimal(100000000), 1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "亿";
        }
    }
}
