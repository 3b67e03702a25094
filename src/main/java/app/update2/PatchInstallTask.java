package app.update2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.update.UpdateInfo;
import app.update.UpdateRequest;
import app.util.AppUtils;

/**
 * Makes the new version's apk from the installed apk and a downloaded patch (a VCDIFF delta,
 * RFC 3284, with the default code table and no secondary compression), beside the patch, and
 * hands it to the download's callback.
 */
public class PatchInstallTask extends AsyncTask<Void, Void, String> {
    /** True while a patch is being applied. */
    public static boolean running;

    /**
     * These are the instruction types of the delta format. Halves that are never set stay 0, that
     * is NOOP.
     */
    private static final int NOOP = 0, ADD = 1, RUN = 2, COPY = 3;
    /** The default code table: type, size and address mode of the two halves of each instruction. */
    private static final int[][] TYPE = new int[2][256], SIZE = new int[2][256], MODE = new int[2][256];

    static {
        // The entries are filled in the default table's order, and code ends at exactly 256. A
        // size of 0 means the size is read from the instruction section.
        int code = 0;
        setCode(code++, 0, RUN, 0, 0);
        for (int size = 0; size <= 17; size++) {
            // Codes 1 to 18 are ADD: first with its size read, then sizes 1 to 17.
            setCode(code++, 0, ADD, size, 0);
        }
        for (int mode = 0; mode <= 8; mode++) {
            // Each mode gets 16 codes: COPY with its size read, then sizes 4 to 18.
            setCode(code++, 0, COPY, 0, mode);
            for (int size = 4; size <= 18; size++) {
                setCode(code++, 0, COPY, size, mode);
            }
        }
        for (int mode = 0; mode <= 8; mode++) {
            for (int add = 1; add <= 4; add++) {
                // Modes 0 to 5 pair an ADD with copy sizes 4 to 6, while modes 6 to 8 pair only
                // with size 4.
                for (int copy = 4; copy <= (mode < 6 ? 6 : 4); copy++) {
                    setCode(code, 0, ADD, add, 0);
                    setCode(code++, 1, COPY, copy, mode);
                }
            }
        }
        // The last 9 codes are a COPY of size 4 followed by an ADD of size 1, one for each mode.
        for (int mode = 0; mode <= 8; mode++) {
            setCode(code, 0, COPY, 4, mode);
            setCode(code++, 1, ADD, 1, 0);
        }
    }

    public final Context context;
    public final String installedApkPath;
    public final String patchPath;
    public final UpdateInfo updateInfo;
    public final CacheCallbackImpl callback;
    public Exception error;

    public PatchInstallTask(Context context, String installedApkPath, String patchPath, UpdateInfo updateInfo,
                            CacheCallbackImpl callback) {
        this.context = context;
        this.installedApkPath = installedApkPath;
        this.patchPath = patchPath;
        this.updateInfo = updateInfo;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the main thread before doInBackground, so running is already true when the
        // work starts.
        running = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        // For example, ".../com.x-12.xdt" gives ".../com.x-12.apk", so the new apk sits beside the
        // patch.
        String apkPath = patchPath.substring(0, patchPath.lastIndexOf('.')) + ".apk";
        try (OutputStream out = new FileOutputStream(apkPath)) {
            // Both files are read whole into memory.
            out.write(applyPatch(readFile(installedApkPath), readFile(patchPath)));
        } catch (Exception e) {
            error = e;
            // Any failure removes the partial output, so no half-written apk is left behind.
            new File(apkPath).delete();
            return null;
        }
        // The patch is deleted only after the apk has been written completely.
        new File(patchPath).delete();
        return apkPath;
    }

    @Override
    protected void onPostExecute(String apkPath) {
        running = false;
        UpdateRequest updateCallback = callback.dependencies.updateCallback;
        if (apkPath != null) {
            updateCallback.onDownloadComplete(AppUtils.getApkContent(context, apkPath));
        } else {
            // String.valueOf turns a null message into "null".
            updateCallback.onFail(error, String.valueOf(error.getMessage()));
        }
    }

    static byte[] applyPatch(byte[] source, byte[] patch) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(patch);
        // The header is three magic bytes, then a version byte (skipped) and the indicator byte; 5
        // bytes is the smallest possible header.
        if (patch.length < 5 || (in.get() & 0xff) != 0xD6 || (in.get() & 0xff) != 0xC3 || (in.get() & 0xff) != 0xC4) {
            throw new IOException("not a VCDIFF patch");
        }
        in.get();
        int header = in.get() & 0xff;
        // 0x01 marks a secondary compressor and 0x02 marks its own code table; neither can be
        // decoded here.
        if ((header & 0x03) != 0) {
            throw new IOException("compressed patches and own code tables are not supported");
        }
        if ((header & 0x04) != 0) {
            // Application data is skipped by its length.
            int length = readInt(in);
            in.position(in.position() + length);
        }
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        while (in.hasRemaining()) {
            // In the window indicator, 0x01 takes a segment from the source, 0x02 takes one from
            // the target, and 0x04 adds a 4-byte checksum.
            int window = in.get() & 0xff;
            byte[] segment = new byte[0];
            if ((window & 0x03) != 0) {
                int length = readInt(in);
                int position = readInt(in);
                // For example, length 100 at position 20 takes bytes 20 to 119 of the old apk, or
                // of the output so far.
                segment = Arrays.copyOfRange((window & 0x01) != 0 ? source : target.toByteArray(), position, position + length);
            }
            // The delta encoding's length is not needed; the next value is this window's target
            // size.
            readInt(in);
            byte[] out = new byte[readInt(in)];
            // The delta indicator must be 0, meaning no section is compressed.
            if (in.get() != 0) {
                throw new IOException("compressed sections are not supported");
            }
            int dataLength = readInt(in);
            int instLength = readInt(in);
            int addrLength = readInt(in);
            if ((window & 0x04) != 0) {
                // The checksum is read past and not compared.
                in.getInt();
            }
            ByteBuffer data = section(in, dataLength);
            ByteBuffer inst = section(in, instLength);
            ByteBuffer addr = section(in, addrLength);
            // The address caches start empty in every window: near has 4 slots and same has 3×256.
            int[] near = new int[4];
            int[] same = new int[3 * 256];
            int nextNear = 0;
            int pos = 0;
            while (inst.hasRemaining()) {
                int code = inst.get() & 0xff;
                for (int half = 0; half < 2; half++) {
                    int type = TYPE[half][code];
                    int size = SIZE[half][code];
                    int mode = MODE[half][code];
                    if (type == NOOP) {
                        continue;
                    }
                    if (size == 0) {
                        size = readInt(inst);
                    }
                    if (type == ADD) {
                        // ADD copies its bytes from the data section in order.
                        data.get(out, pos, size);
                    } else if (type == RUN) {
                        // RUN repeats a single data byte size times.
                        Arrays.fill(out, pos, pos + size, data.get());
                    } else {
                        int address;
                        if (mode == 0) {
                            // Mode 0 reads the address as it is.
                            address = readInt(addr);
                        } else if (mode == 1) {
                            // Mode 1 counts back from the current position; for example, a segment
                            // of 100, pos 10 and a read value of 30 give 80.
                            address = segment.length + pos - readInt(addr);
                        } else if (mode < 6) {
                            // Modes 2 to 5 add an offset to a recently used address.
                            address = near[mode - 2] + readInt(addr);
                        } else {
                            // Modes 6 to 8 use one byte to pick an exact earlier address.
                            address = same[(mode - 6) * 256 + (addr.get() & 0xff)];
                        }
                        // Every COPY updates both caches, whatever its mode, because later
                        // addresses are decoded against them.
                        near[nextNear] = address;
                        nextNear = (nextNear + 1) % near.length;
                        // For example, address 1000 goes into slot 1000 % 768 = 232.
                        same[address % same.length] = address;
                        for (int i = 0; i < size; i++, address++) {
                            // Addresses below the segment length read from the segment; higher
                            // ones read from this window's output, so a copy can repeat bytes it
                            // has just written.
                            out[pos + i] = address < segment.length ? segment[address] : out[address - segment.length];
                        }
                    }
                    // The position advances after each half, so the second half writes after the
                    // first.
                    pos += size;
                }
            }
            // Windows are appended in order, so a later window's target segment can read earlier
            // output.
            target.write(out, 0, out.length);
        }
        return target.toByteArray();
    }

    private static void setCode(int code, int half, int type, int size, int mode) {
        TYPE[half][code] = type;
        SIZE[half][code] = size;
        MODE[half][code] = mode;
    }

    /** A variable-length integer: 7 bits a byte, most significant first. */
    private static int readInt(ByteBuffer in) {
        int value = 0;
        int b;
        do {
            b = in.get() & 0xff;
            // For example, the bytes 0x81 0x00 give 128.
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    private static ByteBuffer section(ByteBuffer in, int length) {
        // The slice shares the patch's bytes and starts at the current position, and then the main
        // buffer skips past it.
        ByteBuffer section = in.slice();
        section.limit(length);
        in.position(in.position() + length);
        return section;
    }

    private static byte[] readFile(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The length is cast to int, so files of 2 GB or more cannot be read.
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return bytes;
        }
    }
}
