package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A request sent as is, with the key, time and scode that sign it as query parameters.
 */
public final class SignedRequest extends HttpRequest {

    public SignedRequest(Context context, String url, byte[] body, Map<String, String> head, HashMap<String, String> params) {
        super(url);
        this.entity = body;
        if (head != null) {
            this.head.putAll(head);
        }
        // Params must be non-null, while head may be null. Both are copied into this request's own
        // maps.
        this.params.putAll(params);
    }
}
