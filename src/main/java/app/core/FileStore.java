package app.core;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The file operations of the SDK's packages and logs.
 */
public final class FileStore {
    /**
     * Where logs are uploaded to (AMap's log service); a setting, so it can be pointed elsewhere.
     */
    public static String uploadUrl = "https://restapi.amap.com/v3/log/upload";

    private FileStore() {
    }

    public static boolean exists(String path) {
        // A null path counts as absent.
        return path != null && new File(path).exists();
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static void delete(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        // listFiles is null for a plain file, so a file goes straight to delete. Children go
        // first, because a directory is only deleted when it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Copies a file, or downloads it when the source is an http(s) address. A failure throws
     * UncheckedIOException.
     */
    public static void copy(String source, String dest) {
        File target = new File(dest);
        File parent = target.getParentFile();
        // Parent folders are made first, for both copying and downloading.
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            // Only the lowercase prefixes count as addresses; anything else is read as a local
            // path.
            if (source.startsWith("http://") || source.startsWith("https://")) {
                download(source, target);
                return;
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                CommonUtils.copyStream(in, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void download(String url, File target) throws IOException {
        final Throwable[] error = new Throwable[1];
        try (final RandomAccessFile file = new RandomAccessFile(target, "rw")) {
            // Truncated first, so a shorter download leaves no tail of an older file.
            file.setLength(0);
            new DownloadTask(new HttpRequest(url)).start(new DownloadTask.DownloadListener() {
                @Override
                public void onDownload(byte[] data, long position) {
                    try {
                        // Each chunk is written at its own position, so chunks may arrive in any
                        // order.
                        file.seek(position);
                        file.write(data);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    // The error is only recorded here. It is rethrown, wrapped in IOException,
                    // after start returns.
                    error[0] = throwable;
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStop() {
                    // A stop counts as a failure, so a partly written file is never reported as
                    // done.
                    error[0] = new IOException("download stopped");
                }
            });
        }
        if (error[0] != null) {
            throw new IOException(error[0]);
        }
    }

    /**
     * Whether a file's MD5 is the given one (hex, any case).
     */
    public static boolean checkMd5(String md5, String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, 32 in all, compared ignoring case. A null md5
                // or an unreadable file gives false.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unpacks a zip package into the store's root folder (under its base path).
     */
    public static void extract(String zipPath, BaseStore store) throws IOException {
        File root = new File(store.getBasePath(), store.rootDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for files whose directory entry comes later or not at
                // all.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    CommonUtils.copyStream(zip, out);
                }
            }
        }
    }

    /**
     * Posts a file to the log service with the key it is filed under; true when the service took it.
     */
    public static boolean upload(String appKey, String path) {
        try (InputStream in = new FileInputStream(path)) {
            HttpRequest request = new HttpRequest(uploadUrl);
            request.params.put("key", appKey);
            // The whole file is read into memory as the body.
            request.entity = RequestSender.readAll(in);
            // Any reply counts as taken; only the lack of a reply (null) is a failure.
            return RequestSender.send(true, request) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
