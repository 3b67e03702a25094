package app.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one request: {@code params} are sent (query, form or multipart fields), and
 * {@code signParams} are the same pairs, which AppUtils.toSignString sorts by key for the sign string.
 */
public class RequestParams {
    public final Map<String, String> params = new HashMap<>();
    /**
     * signParams is the same map object, not a copy, so a put into either map shows in both.
     */
    public final Map<String, String> signParams = params;

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            params.putAll(source);
        }
    }
}
