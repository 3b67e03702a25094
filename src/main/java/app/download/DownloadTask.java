/*
 * Writes a resumable download into a local file and turns byte counts into whole-percent progress
 * callbacks. open() reopens filePath and seeks to its end. handleConnection asks the server only
 * for the bytes after that point. reportResume sets the total from the remaining length plus what
 * is on disk. writeChunk appends data and reports progress, and complete closes the file and marks
 * success. Once fail() sets state to FAIL, reportResume, writeChunk and complete return at once.
 * Subclasses react through the onStart, onProgress, onSuccess and onFail hooks.
 */
package app.download;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends DownloadBase {

    public RandomAccessFile file;//本地文件
    public long totalLength = 0;//文件总大小
    /**
     * Starting at -100 lets the first reportProgress call pass the step check, even at 0%.
     */
    public int lastProgress = -100;
    public DownloadState state;
    public String filePath;
    public enum DownloadState {
        NULL, START, DOWNLIADING, FAIL, SUCCESS
    }

    public DownloadTask(Handler handler) {
        super(handler);
    }

    @Override
    public void open() {
        state = DownloadState.START;
        onStart();
        try {
            if (file != null) {
                file.close();
            }
            file = new RandomAccessFile(filePath, "rw");
            long localLength = file.length();//本地已下载的大小
            // Seeking to the current length makes later writes append, so bytes from an earlier
            // run are kept.
            file.seek(localLength);
            // Until reportResume supplies the real size, this large placeholder keeps the
            // percentage division in writeChunk from using a zero divisor.
            if (totalLength <= 0) {
                totalLength = Integer.MAX_VALUE;
            }
        } catch (FileNotFoundException e) {
            fail(e, null);
            e.getMessage();
        } catch (IOException e) {
            fail(e, null);
            e.getMessage();
        }
    }

    /** Asks only for the bytes that are not on disk yet. */
    @Override
    public URL handleConnection(HttpURLConnection connection) throws IOException {
        connection.setRequestProperty("Range", "bytes=" + new File(filePath).length() + "-");
        return super.handleConnection(connection);
    }

    @Override
    public void reportResume(int contentLength, String eTag) {
        if (state == DownloadState.FAIL) {
            return;
        }
        if (file == null) {
            return;
        }
        try {
            long localLength = file.length();//本地已下载的大小
            // Content-Length here covers only the requested remainder. With 4000 bytes on disk and
            // 6000 remaining, the total is 10000 and 40% is reported.
            totalLength = contentLength + localLength;//从上次的地方开始下载
            reportProgress((int) (localLength * 100 / totalLength), localLength, totalLength);
        } catch (IOException e) {
            fail(e, null);
            e.getMessage();
        }
    }

    @Override
    public void writeChunk(byte[] data, int len) {
        if (state == DownloadState.FAIL) {
            return;
        }
        if (file == null) {
            return;
        }

        try {
            file.write(data, 0, len);
            long localLen = file.length();
            // The product is computed in long. With 2500 of 10000 bytes written, progress is
            // 2500*100/10000 = 25.
            reportProgress((int) (localLen * 100 / totalLength), localLen, totalLength);
        } catch (Exception e) {
            fail(e, null);
            e.getMessage();
        }

    }

    @Override
    public void complete() {
        if (state == DownloadState.FAIL) {
            return;
        }
        if (file != null) {
            try {
                file.close();
                // Clearing file makes any later writeChunk or reportResume call return early.
                file = null;
                reportProgress(100, totalLength, totalLength);
                state = DownloadState.SUCCESS;
                onSuccess();
            } catch (IOException e) {
                fail(e, null);
                e.getMessage();
            }
        }
    }

    public void onProgress(int progress, long loadedLength, long totalLength) {

    }

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFail(Throwable e, String response) {
    }

    /**
     * Errors while closing are swallowed so that onFail is still reached, and file is cleared so
     * later chunks are skipped.
     */
    public final void fail(Throwable e, String response) {
        state = DownloadState.FAIL;
        if (file != null) {
            try {
                file.close();
            } catch (Exception ex) {
                ex.getMessage();
            }

            file = null;
        }
        onFail(e, response);
    }

    //下载进度
    public final void reportProgress(int progress, long loadedLength, long totalLength) {
        // onProgress fires only when progress rises by at least one whole percent. For example, a
        // second 40 after 40 is dropped, and so is any lower value.
        if (progress - lastProgress < 1) {
            return;
        }
        lastProgress = progress;
        onProgress(progress, loadedLength, totalLength);
    }

}
