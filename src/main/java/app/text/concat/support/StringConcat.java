package app.text.concat.support;

/**
 * String joining helpers used by MyApplication to build addresses and log lines.
 */
public class StringConcat {

    public static String concat(String first, String second) {
        // By Java string concatenation, a null part is written as "null".
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
