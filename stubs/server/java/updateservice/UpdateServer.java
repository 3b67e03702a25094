/*
 * Stand-in for the app update service (the version check that app.update.UpdateUtils posts, and
 * the apk download), on loopback. It serves one version, given as a description (JSON: the app id
 * and key it accepts, packageName, versionCode, versionName, releaseNotes) and that version's apk
 * file: the check answers {"code": 10000, "msg", "data": the version, with the apk's address and
 * size} for the accepted id, key and package (another code otherwise), and the download honours
 * "Range: bytes=start-[end]". The app reaches it through the JVM system property "yzy.update".
 */
package updateservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
    private final JsonObject version;
    private final File apk;
    private HttpServer server;

    public UpdateServer(String description, File apk) {
        this.version = JsonParser.parseString(description).getAsJsonObject();
        this.apk = apk;
    }

    /** Starts on a free loopback port; returns the address for "yzy.update". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appuapi/callapi", this::check);
        server.createContext("/download/", this::download);
        server.start();
        return address();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject reply = new JsonObject();
        if (!version.get("appId").getAsString().equals(form.get("appid"))
                || !version.get("appKey").getAsString().equals(form.get("appkey"))) {
            reply.addProperty("code", 10001);
            reply.addProperty("msg", "unknown app id or key");
        } else if (!version.get("packageName").getAsString().equals(form.get("package"))) {
            reply.addProperty("code", 10002);
            reply.addProperty("msg", "unknown package");
        } else {
            JsonObject data = new JsonObject();
            for (String key : new String[]{"packageName", "versionCode", "versionName", "releaseNotes"}) {
                data.add(key, version.get(key));
            }
            data.addProperty("patchUrl", "");
            data.addProperty("patchSize", 0);
            data.addProperty("fullUrl", address() + "/download/" + apk.getName());
            data.addProperty("fullSize", apk.length());
            reply.addProperty("code", 10000);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/download/" + apk.getName())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = apk.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            start = Long.parseLong(bounds[0].trim());
            if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, end - start + 1);
        try (RandomAccessFile file = new RandomAccessFile(apk, "r"); OutputStream out = exchange.getResponseBody()) {
            file.seek(start);
            byte[] buffer = new byte[8192];
            for (long left = end - start + 1; left > 0; ) {
                int n = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }
}
