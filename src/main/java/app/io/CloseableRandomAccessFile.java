/*
 * Holds a RandomAccessFile and closes it through the Closeable interface, so it can be managed
 * with try-with-resources. A null file is rejected with a NullPointerException at construction.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 可关闭的 RandomAccessFile 包装
 */
public class CloseableRandomAccessFile implements Closeable {

    public RandomAccessFile file;

    public CloseableRandomAccessFile(RandomAccessFile file) {
        if (file == null) {
            throw new NullPointerException("input RandomAccessFile is null");
        }
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }
}
