package app.core;

import android.content.Context;

import java.util.Map;

/**
 * A request whose body the caller has encoded already, with extra headers when given.
 */
public final class EncodedRequest extends HttpRequest {

    public EncodedRequest(Context context, String url, byte[] body, Map<String, String> head) {
        super(url);
        this.entity = body;
        // Set before the caller's headers, so a Content-Type given in head replaces it.
        this.head.put("Content-Type", "application/octet-stream");
        if (head != null) {
            this.head.putAll(head);
        }
    }
}
