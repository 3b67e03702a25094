package app.net.http;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of one request: {@code params} are sent (query, form or multipart fields), and
 * {@code signParams} hold the same pairs in key order for the sign string (AppUtils.toSignString).
 */
public class RequestParams {
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> signParams = new TreeMap<>();

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            params.putAll(source);
            signParams.putAll(source);
        }
    }
}
