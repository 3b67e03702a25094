/*
 * Runs an HTTP request on an AsyncTask background thread and leaves each connection to a
 * DownloadBase listener. doInBackground parses the url field and passes it to resolveRedirect.
 * resolveRedirect opens a connection, applies method and recurses on whatever URL the listener
 * returns. URL and I/O errors go to listener.sendError. onPreExecute and onPostExecute send the
 * listener messages created with codes 2 and 3 around that work.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadRequestTask<ParamsT, ProgressT, ResultT> extends AsyncTask<ParamsT, ProgressT, ResultT> {
    public Context context;
    public String url;
    public String method = "GET";
    public DownloadBase listener;

    // follows redirects by hand: the listener returns the next URL or null
    public final URL resolveRedirect(URL url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Automatic redirects are off so the listener sees each redirect response itself and
            // chooses the next hop.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            URL resolvedUrl = listener.handleConnection(connection);
            if (resolvedUrl != null) {
                resolveRedirect(resolvedUrl);
            }
        } catch (IOException e) {
            listener.sendError(e, null);
        }
        // This runs after any nested hops have returned, so each connection stays open until the
        // deeper ones are done.
        if (connection != null) {
            connection.disconnect();
        }
        return null;
    }

    @Override
    public ResultT doInBackground(ParamsT... params) {
        try {
            URL url = new URL(this.url);
            resolveRedirect(url);
        } catch (MalformedURLException e) {
            listener.sendError(e, null);
        }
        return null;
    }

    @Override
    public void onPostExecute(ResultT resultT) {
        super.onPostExecute(resultT);
        listener.sendMessage(listener.createMessage(3, null));
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        listener.sendMessage(listener.createMessage(2, null));
    }

    /**
     * The method argument replaces the "GET" default. The listener must not be null, because every
     * callback path dereferences it.
     */
    public DownloadRequestTask(Context context, String url, DownloadBase listener, String method) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.method = method;
    }
}
