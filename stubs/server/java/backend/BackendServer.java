/*
 * Stand-in for the app's backend (AppConfig.baseUrl), which can't be had: a small working
 * replacement on the JDK's HTTP server, on a free loopback port, serving every address that
 * MyApplication puts in AppConfig in the form its callers send and parse. It checks each request's
 * sign headers as the app makes them; it keeps SMS codes (written to its log, never sent), users,
 * passwords, tokens, profiles and uploads in memory while it runs; it stores the QA data it is
 * sent; it answers the WeChat view config from backend/wechat_config.json; and its robot is a
 * plain rule-based stand-in (a chat robot can't be had) that computes a reply from the question.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static String base;
    private static JsonObject wechatConfigs;
    private static final Random random = new Random();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();   // number -> code
    private static final Map<String, String> codeTokens = new ConcurrentHashMap<>(); // codeToken -> number
    private static final Map<String, Long> numbers = new ConcurrentHashMap<>();      // number -> uid
    private static final Map<String, Long> thirdIds = new ConcurrentHashMap<>();     // authType:identifier -> uid
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();       // token -> uid
    private static final Map<Long, JsonObject> users = new ConcurrentHashMap<>();    // uid -> clientUserBase
    private static final Map<Long, String> passwords = new ConcurrentHashMap<>();
    private static final List<String> qaData = Collections.synchronizedList(new ArrayList<>());

    private BackendServer() {
    }

    /**
     * Starts the server once (per class loader: one Robolectric sandbox), points the system
     * property yzy.backend at it and returns its base URL.
     */
    public static synchronized String start() {
        if (base == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/wechat_config.json")) {
                wechatConfigs = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/yzy/", BackendServer::handle);
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/yzy";
            } catch (IOException e) {
                throw new IllegalStateException("backend replacement did not start", e);
            }
            log("serving on " + base);
        }
        System.setProperty("yzy.backend", base);
        return base;
    }

    /** The last SMS code made for the number and not used yet, or null. */
    public static String lastSmsCode(String number) {
        return smsCodes.get(number);
    }

    /** The QA data bodies received on api/cqadata, oldest first. */
    public static List<String> cqaData() {
        return new ArrayList<>(qaData);
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath().substring("/yzy".length());
        JsonObject reply;
        try {
            reply = answer(exchange, path, raw);
        } catch (RuntimeException e) {
            reply = result(10000, "bad request: " + e);
        }
        if (reply == null) {
            send(exchange, 404, result(404, "not found"));
        } else {
            send(exchange, 200, reply);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(HttpExchange exchange, String path, byte[] raw) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, String> p = new TreeMap<>();
        decodeInto(p, exchange.getRequestURI().getRawQuery());
        String json = null;
        byte[] file = null;
        if (type.startsWith("application/json")) {
            json = new String(raw, StandardCharsets.UTF_8);
        } else if (type.startsWith("multipart/")) { // RequestBuilder sends multipart/mixed
            file = readMultipart(p, raw, type.substring(type.indexOf("boundary=") + 9));
        } else {
            decodeInto(p, new String(raw, StandardCharsets.UTF_8));
        }
        // the app signs every request: sign = SHA-256(timestamp + token + params in key order, or the JSON body)
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        String time = exchange.getRequestHeaders().getFirst("timestamp");
        String expected = sha256((time == null ? "" : time) + (token == null ? "" : token) + (json != null ? json : signed));
        if (!expected.equalsIgnoreCase(String.valueOf(exchange.getRequestHeaders().getFirst("sign")))) {
            return result(10002, "sign error");
        }
        if (json != null && path.equals("/auth/registerThird")) { // the app sends ThirdAuthRegisterRequest as JSON
            JsonObject body = JsonParser.parseString(json).getAsJsonObject();
            for (JsonObject o : new JsonObject[]{body, body.has("authUserInfo") ? body.getAsJsonObject("authUserInfo") : new JsonObject()}) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
        String number = p.get("number");
        switch (path) {
            case "/sendSmsCode": {
                if (number == null || number.isEmpty()) {
                    return result(10003, "number required");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(number, code);
                log("SMS code for " + number + ": " + code);
                return result(0, "ok");
            }
            case "/verifySmsCode": {
                if (!useCode(number, p.get("code"))) {
                    return result(10011, "验证码错误");
                }
                String codeToken = UUID.randomUUID().toString();
                codeTokens.put(codeToken, number);
                JsonObject r = result(0, "ok");
                r.addProperty("codeToken", codeToken);
                return r;
            }
            case "/auth/loginByCode":
                return useCode(number, p.get("code")) ? login(userFor(number, 1)) : result(10011, "验证码错误");
            case "/auth/loginByPassword": {
                Long uid = number == null ? null : numbers.get(number);
                if (uid == null || !String.valueOf(p.get("password")).equals(passwords.get(uid))) {
                    return result(10012, "账号或密码错误");
                }
                return login(uid);
            }
            case "/auth/setPassword": {
                String codeToken = p.get("codeToken");
                if (codeToken == null || number == null || !number.equals(codeTokens.get(codeToken))
                        || p.get("newPassword") == null || p.get("newPassword").isEmpty()) {
                    return result(10014, "验证已失效");
                }
                codeTokens.remove(codeToken);
                passwords.put(userFor(number, 1), p.get("newPassword"));
                return result(0, "ok");
            }
            case "/auth/authStatus": {
                if (token != null && !tokens.containsKey(token)) {
                    return result(10005, "token invalid");
                }
                JsonObject r = result(0, "ok");
                r.addProperty("authResult", thirdIds.containsKey(p.get("authType") + ":" + p.get("identifier")) ? 1 : 0);
                return r;
            }
            case "/auth/loginThird": {
                Long uid = thirdIds.get(p.get("authType") + ":" + p.get("identifier"));
                return uid == null ? result(10013, "未绑定") : login(uid);
            }
            case "/auth/registerThird": {
                if (p.get("identifier") == null || !useCode(number, p.get("code"))) {
                    return result(10011, "验证码错误");
                }
                long uid = userFor(number, 2);
                thirdIds.put(p.get("authType") + ":" + p.get("identifier"), uid);
                JsonObject user = users.get(uid);
                if (p.containsKey("nickName")) {
                    user.addProperty("nickName", p.get("nickName"));
                }
                if (p.containsKey("gender")) {
                    user.addProperty("gender", Integer.parseInt(p.get("gender")));
                }
                return login(uid);
            }
            case "/api/cqadata":
                qaData.add(json);
                return result(0, "ok");
            case "/api/robot":
                return robot(json);
            case "/wechatConfig": {
                JsonObject config = wechatConfigs.getAsJsonObject(String.valueOf(p.get("versionCode")));
                if (config == null) {
                    return result(10021, "no config for this WeChat version");
                }
                JsonObject r = result(0, "ok");
                r.add("config", config);
                return r;
            }
            case "/auth/loginOut":
            case "/user/detail":
            case "/user/gender":
            case "/user/nickname":
            case "/user/signature":
            case "/user/avatar":
                break;
            default:
                return null;
        }
        // the signed-in user's endpoints
        if (token == null) {
            return result(10004, "token missing");
        }
        Long uid = tokens.get(token);
        if (uid == null) {
            return result(10005, "token invalid");
        }
        JsonObject user = users.get(uid);
        switch (path) {
            case "/auth/loginOut":
                tokens.remove(token);
                return result(0, "ok");
            case "/user/gender":
                user.addProperty("gender", Integer.parseInt(p.get("gender")));
                break;
            case "/user/nickname":
                user.addProperty("nickName", p.get("nickname"));
                break;
            case "/user/signature":
                user.addProperty("signature", p.get("signature"));
                break;
            case "/user/avatar":
                if (file == null) {
                    return result(10015, "file required");
                }
                user.addProperty("avatar", base + "/avatar/" + uid);
                break;
            default:
                break;
        }
        if (!path.equals("/user/detail")) {
            user.addProperty("updateTime", now());
        }
        JsonObject r = result(0, "ok");
        r.add("clientUserBase", user.deepCopy());
        return r;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static boolean useCode(String number, String code) {
        return number != null && code != null && smsCodes.remove(number, code);
    }

    /** The uid of the number's user; a new number registers a user (registerType 1 phone, 2 third party). */
    private static synchronized long userFor(String number, int registerType) {
        Long known = numbers.get(number);
        if (known != null) {
            return known;
        }
        long uid = 10001 + users.size();
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("userRole", 0);
        user.addProperty("registerType", registerType);
        user.addProperty("userName", number);
        user.addProperty("nickName", "用户" + number.substring(Math.max(0, number.length() - 4)));
        user.addProperty("gender", 0);
        user.addProperty("signature", "");
        user.addProperty("mobile", number);
        user.addProperty("avatar", "");
        user.addProperty("createTime", now());
        user.addProperty("updateTime", now());
        users.put(uid, user);
        numbers.put(number, uid);
        return uid;
    }

    private static JsonObject login(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        JsonObject r = result(0, "ok");
        r.addProperty("token", token);
        r.addProperty("expireTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        r.add("clientUserBase", users.get(uid).deepCopy());
        return r;
    }

    /** Answers requestData.content[0].data in the form VoiceService.dealRecognizedText parses. */
    private static JsonObject robot(String json) {
        String q = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("requestData")
                .getAsJsonArray("content").get(0).getAsJsonObject().get("data").getAsString().trim();
        Date date = new Date();
        String reply;
        Matcher m = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*(加|减|乘以|乘|除以|除|\\+|-|\\*|×|/|÷)\\s*(-?\\d+(?:\\.\\d+)?)").matcher(q);
        if (m.find()) {
            double a = Double.parseDouble(m.group(1));
            double b = Double.parseDouble(m.group(3));
            String op = m.group(2);
            double v = "加+".contains(op) ? a + b : "减-".contains(op) ? a - b : op.startsWith("乘") || "*×".contains(op) ? a * b : a / b;
            reply = m.group(1) + op + m.group(3) + "等于" + (v == Math.rint(v) && !Double.isInfinite(v) ? String.valueOf((long) v) : String.valueOf(v));
        } else if (q.contains("几点") || q.contains("时间")) {
            reply = "现在是" + new SimpleDateFormat("H点m分").format(date);
        } else if (q.contains("几号") || q.contains("日期") || q.contains("星期")) {
            reply = "今天是" + new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(date);
        } else if (q.startsWith("你好") || q.startsWith("您好")) {
            reply = "你好，有什么可以帮你？";
        } else if (q.isEmpty()) {
            reply = "我没有听清，请再说一遍。";
        } else {
            reply = "关于“" + q + "”，我还不知道怎么回答。";
        }
        JsonObject value = new JsonObject();
        value.addProperty("text", reply);
        JsonObject item = new JsonObject();
        item.addProperty("type", "text");
        item.add("value", value);
        JsonArray results = new JsonArray();
        results.add(item);
        JsonObject intent = new JsonObject();
        intent.addProperty("code", "10001");
        JsonObject r = result(0, "ok");
        r.add("intent", intent);
        r.add("results", results);
        return r;
    }

    private static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query strings and form bodies; a literal '+' stays a '+'. */
    private static void decodeInto(Map<String, String> into, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key.replace("+", "%2B"), StandardCharsets.UTF_8),
                    URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
    }

    /** Puts the text fields of a multipart body into the map and returns the part named "file". */
    private static byte[] readMultipart(Map<String, String> into, byte[] raw, String boundary) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : body.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4, part.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if ("file".equals(name.group(1))) {
                file = bytes;
            } else {
                into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
