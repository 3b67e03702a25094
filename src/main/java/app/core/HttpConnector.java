package app.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Opens the connections of one transfer and keeps its progress: the byte position reached, the
 * position to stop at (-1 = the end) and whether it was stopped. A reset connection isn't kept
 * alive for another request.
 */
public final class HttpConnector {
    public int connectionTimeout;
    public int soTimeout;
    public Proxy proxy;
    public boolean isReset;
    public long position;
    public long endPosition = -1;
    /**
     * volatile, so a stop set from another thread is seen by the running transfer.
     */
    public volatile boolean stopped;
    public String requestTag;

    public HttpConnector(int connectionTimeout, int soTimeout, Proxy proxy, boolean isReset) {
        this.connectionTimeout = connectionTimeout;
        this.soTimeout = soTimeout;
        this.proxy = proxy;
        this.isReset = isReset;
    }

    /**
     * A connection with the timeouts and headers set; with output, a POST.
     */
    public final HttpURLConnection openConnection(String url, boolean ipRequest, String dnsName, Map<String, String> header, boolean doOutput) throws IOException {
        URL address = new URL(url);
        // A null proxy uses the default route.
        HttpURLConnection connection = (HttpURLConnection) (proxy != null ? address.openConnection(proxy) : address.openConnection());
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(soTimeout);
        if (header != null) {
            // The headers are set in map order. The Host and Connection headers set below replace
            // any given here.
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (ipRequest && dnsName != null) {
            // When the URL names an IP, the Host header carries the real name, so the server knows
            // which site is meant.
            connection.setRequestProperty("Host", dnsName);
        }
        if (isReset) {
            // Asks the server to close the connection after this request.
            connection.setRequestProperty("Connection", "close");
        }
        if (doOutput) {
            connection.setDoOutput(true);
            // Without output the request stays a GET, the default.
            connection.setRequestMethod("POST");
        }
        return connection;
    }

    /**
     * The parameters as a URL query, sorted by name (a=1&b=2), or null when there are none.
     */
    public static String buildQuery(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        try {
            // Sorted, so the same params always give the same query. Values are encoded (space as
            // '+') but keys aren't, e.g. {b="x y", a=null} gives a=&b=x+y.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is never reached in practice.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
