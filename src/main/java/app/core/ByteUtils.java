package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * The bytes gzip-compressed.
     */
    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream at the end of the block writes the gzip trailer, so the array is read
        // only after that.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            // A ByteArrayOutputStream doesn't fail on write, so this is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
