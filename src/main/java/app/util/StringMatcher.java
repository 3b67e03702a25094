/*
 * Tells whether text contains any keyword; empty text or no keywords gives false.
 */
package app.util;

import android.text.TextUtils;

/**
 * <p>Description: 判断字符串是否包含给出的任一关键字</p>
 */

public class StringMatcher {

    public static boolean containsAny(String source, String[] keywords) {
        if (TextUtils.isEmpty(source)
                || keywords == null || keywords.length == 0) {
            return false;
        }
        for (int i = 0; i < keywords.length; i++) {
            // Keywords are scanned in order, and an empty one ends the scan with false even if a
            // later one would match.
            if (TextUtils.isEmpty(keywords[i])) {
                return false;
            }
            if (source.contains(keywords[i])) {
                return true;
            }
        }
        return false;
    }

}
