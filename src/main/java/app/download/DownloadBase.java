package app.download;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Reads the HTTP response of a DownloadRequestTask and hands it on, in order, as messages to the
 * handler given at construction: 1 failure, 2 start, 3 finish (these two from the task), 4 the
 * length of the body, 5 a chunk of it, 6 its end. onMessage turns each into its call on the
 * handler's thread.
 */
public abstract class DownloadBase {
    private final Handler handler;

    public DownloadBase(Handler handler) {
        this.handler = handler;
    }

    public abstract void open();

    public abstract void reportResume(int contentLength, String eTag);

    public abstract void writeChunk(byte[] chunk, int length);

    public abstract void complete();

    public void onFinish() {
    }

    public void onFailure(Throwable error, String response) {
    }

    /** Returns a redirect's address, or reads the response and returns null. */
    public URL handleConnection(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // A redirect is not followed here. The caller must open the returned address, which is
        // resolved against the current URL so that a relative Location still works.
        if (code >= 300 && code < 400) {
            return new URL(connection.getURL(), connection.getHeaderField("Location"));
        }
        if (code >= 400) {
            sendError(new IOException("HTTP " + code), connection.getResponseMessage());
            return null;
        }
        // Message 4 carries {length, ETag}. getContentLength gives -1 when the server sends no
        // length.
        sendMessage(createMessage(4, new Object[]{connection.getContentLength(), connection.getHeaderField("ETag")}));
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            // Each chunk is copied because the next read reuses the buffer, while the handler
            // reads the message later on its own thread.
            sendMessage(createMessage(5, Arrays.copyOf(buffer, length)));
        }
        in.close();
        // Message 6 is sent only after the stream has been read to its end. A read error throws
        // out of this method without sending it.
        sendMessage(createMessage(6, null));
        return null;
    }

    public void sendError(Throwable error, String response) {
        sendMessage(createMessage(1, new Object[]{error, response}));
    }

    public Message createMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    public void onMessage(Message message) {
        switch (message.what) {
            case 1:
                Object[] failure = (Object[]) message.obj;
                onFailure((Throwable) failure[0], (String) failure[1]);
                break;
            case 2:
                open();
                break;
            case 3:
                onFinish();
                break;
            case 4:
                Object[] resume = (Object[]) message.obj;
                // The length was boxed as an Integer when message 4 was built, so the cast unboxes
                // it.
                reportResume((Integer) resume[0], (String) resume[1]);
                break;
            case 5:
                byte[] chunk = (byte[]) message.obj;
                // Each chunk is an exact-size copy, so the whole array is the data.
                writeChunk(chunk, chunk.length);
                break;
            case 6:
                complete();
                break;
            default:
                break;
        }
    }
}
