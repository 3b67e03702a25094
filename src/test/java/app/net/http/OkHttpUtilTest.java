package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branovik.yizhiyin.bean.ExtraInfo;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    private HttpServer server;
    private String url;
    /**
     * Copy-on-write lists, because the server's threads add entries while the test thread reads
     * them.
     */
    private final List<Headers> headers = new CopyOnWriteArrayList<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();

    /** Records what the app sends and answers 200 with an empty body. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            // A request with no query is recorded as "null" instead of throwing.
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            // The body is read in full before answering, so the client finishes sending it.
            exchange.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Port 0 bound above lets the system pick a free port.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/yzy/x";
        // a signed-in user on a known device (MyApplication's start set the other headers and the key)
        ExtraInfo.uid = "42";
        ExtraInfo.deviceId = "device-1";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void signedFormSendsCommonAndSignHeaders_unsignedGetSendsNoSign() throws Exception {
        // password is inserted before number, so a sign built in key order shows that parameters
        // are sorted, not taken in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("password", "p w+1");
        params.put("number", "13800000000");
        Recorder signed = run(cb -> OkHttpUtil.postForm(true, "tok", url, new RequestParams(params), cb));

        Headers h = headers.get(0);
        assertEquals("42", h.getFirst("uid"));
        assertEquals("com.branovik.yizhiyin", h.getFirst("appName"));
        assertEquals("Android", h.getFirst("osName"));
        assertEquals("device-1", h.getFirst("deviceId"));
        assertEquals("", h.getFirst("appKey"));
        assertEquals("tok", h.getFirst("token"));
        // the sign covers the timestamp, the token and the parameters in key order
        String time = h.getFirst("timestamp");
        // The sign is uppercase hex SHA-256 of timestamp + token + the sorted pairs, with values
        // unencoded: "p w+1" keeps its space and plus.
        assertEquals(sha256(time + "tok" + "number=13800000000&password=p w+1"), h.getFirst("sign"));
        // an empty body reaches onSuccess as "" (VoiceService's robot reply treats it as no answer)
        assertEquals("", signed.body);
        assertNull(signed.failure);

        Recorder plain = run(cb -> OkHttpUtil.getParams(url, new RequestParams(Map.of("code", "c1")), cb));
        Headers g = headers.get(1);
        assertEquals("code=c1", queries.get(1));
        assertEquals("42", g.getFirst("uid"));
        // An unsigned GET carries the common headers but neither sign nor token.
        assertFalse(g.containsKey("sign"));
        assertFalse(g.containsKey("token"));
        assertEquals("", plain.body);
        // reserved characters in a value stay part of it
        run(cb -> OkHttpUtil.getParams(url, new RequestParams(Map.of("content", "a&b=c #1+1")), cb));
        // Each reserved character is percent-encoded: & as %26, = as %3D, space as %20, # as %23,
        // + as %2B.
        assertEquals("content=a%26b%3Dc%20%231%2B1", queries.get(2));
    }

    @Test
    public void aFailedCallReachesOnFailure() throws Exception {
        int closedPort;
        // Binding and closing a socket yields a port with nothing listening, so the call is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Recorder r = run(cb -> OkHttpUtil.postForm(true, null, "http://127.0.0.1:" + closedPort + "/yzy/x",
                new RequestParams(Map.of("number", "1")), cb));
        assertNotNull(r.failure);
        assertNull(r.body);

        // so does a body that is cut off while it is read
        server.createContext("/cut", exchange -> {
            // The header promises 100 bytes but only 9 are sent before the close, so reading the
            // body fails.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"code\":0".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        Recorder cut = run(cb -> OkHttpUtil.getParams(url.replace("/yzy/x", "/cut"), null, cb));
        // A truncated body goes to onFailure, never to onSuccess with partial text.
        assertNotNull(cut.failure);
        assertNull(cut.body);
    }

    private interface Request {
        void send(ResultCallback callback);
    }

    private static final class Recorder implements ResultCallback {
        /**
         * volatile so the polling loop in run sees the callback's write.
         */
        volatile boolean done;
        String body;
        String failure;

        @Override
        public void onFailure(Call call, String message) {
            // String.valueOf turns a null message into "null", so a non-null failure marks every
            // failure.
            failure = String.valueOf(message);
            done = true;
        }

        @Override
        public void onSuccess(Call call, Response response, String message) {
            body = message;
            done = true;
        }
    }

    /** Sends, then runs the main looper until the result is delivered there. */
    private static Recorder run(Request request) throws InterruptedException {
        Recorder r = new Recorder();
        request.send(r);
        // Up to 1000 × 10 ms, about 10 s, before the assertion below fails.
        for (int i = 0; i < 1000 && !r.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result", r.done);
        return r;
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02X yields uppercase two-digit hex, so the app's sign must be uppercase to match.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
