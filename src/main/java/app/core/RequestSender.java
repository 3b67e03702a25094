package app.core;

import app.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class RequestSender {

    private RequestSender() {
    }

    /**
     * Sends a request (POST with its body, else GET) and answers the server's reply, or null when
     * none came or its status isn't 200.
     */
    public static NaviResponse send(boolean post, HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            HttpConnector connector = new HttpConnector(request.connectionTimeout, request.soTimeout, request.proxy, false);
            String query = HttpConnector.buildQuery(request.getParams());
            // A null query leaves the URL bare; otherwise the params follow "?", so the URL must
            // not already carry a query.
            String url = query == null ? request.getURL() : request.getURL() + "?" + query;
            connection = connector.openConnection(url, request.isIPRequest(), request.getIPDNSName(), request.getRequestHead(), post);
            byte[] body = request.getEntityBytes();
            // The body is written only for POST; a GET ignores any entity.
            if (post && body != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status but 200, including other 2xx codes, answers null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            NaviResponse response = new NaviResponse();
            try (InputStream in = connection.getInputStream()) {
                response.body = readAll(in);
            }
            response.traceId = connection.getHeaderField("gsid");
            response.statusText = connection.getResponseMessage();
            return response;
        } catch (IOException e) {
            return null;
        } finally {
            // Disconnects on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CommonUtils.copyStream(in, out);
        return out.toByteArray();
    }
}
