package app.core;

import android.text.TextUtils;

/**
 * Values of the authorisation config that come encoded (Codec).
 */
public final class ParamEncoder {

    private ParamEncoder() {
    }

    public static String decode(String value) {
        return Codec.decode(value);
    }

    /**
     * A restriction is valid when it decodes to a value.
     */
    public static boolean isValid(String value) {
        try {
            return !TextUtils.isEmpty(decode(value));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
