// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// byte and JSON conversions of request and response bodies.
package opensdk.common.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class HttpResponseUtils {
    private HttpResponseUtils() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static JSONObject parseJson(String response) throws JSONException {
        return new JSONObject(response);
    }

    public static class ServerResponse {
        public final String response;
        public final long requestSize;
        public final long responseSize;

        public ServerResponse(String response, int requestSize) {
            this.response = response;
            this.requestSize = requestSize;
            this.responseSize = toBytes(response).length;
        }
    }
}
