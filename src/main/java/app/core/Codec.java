package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text and byte conversions of the SDK's stored and sent data: UTF-8, and Base64 for what is kept
 * encoded.
 */
public final class Codec {

    private Codec() {
    }

    public static byte[] stringToBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line with no newlines. Null passes through every method
        // here as null.
        return text == null ? null : Base64.encodeToString(stringToBytes(text), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Text that isn't valid Base64 makes Base64.decode throw IllegalArgumentException.
        return text == null ? null : bytesToString(Base64.decode(text, Base64.NO_WRAP));
    }

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }
}
