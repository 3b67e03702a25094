package app.core;

import android.content.Context;

import app.constants.AppConfig;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks AMap's authorisation service for an SDK's config sections. The reply is JSON: status ("1" =
 * authorised), the sections by key, and optionally "url" (key, name, secret of a voice package)
 * and "download" ("1" = packages may be downloaded).
 */
public final class AuthConfigParser {
    private static final String AUTH_URL = "https://restsdk.amap.com/v3/iasdkauth";

    private AuthConfigParser() {
    }

    public static final class AuthResult {
        public AuthStatus status;
        public AuthUrlInfo urlInfo;
        public JSONObject json;
        public boolean downloadFlag;

        public static final class AuthStatus {
            public boolean success;
        }

        public static final class AuthUrlInfo {
            public String key;
            public String name;
            public String secret;
        }
    }

    /**
     * The config of the sections named in keys ("11K;001;..."); without a reply the result is
     * empty (no status, no sections).
     */
    public static AuthResult fetch(Context context, AuthParams params, String keys, Map<String, String> extraParams) {
        // Keeps the application context rather than the caller's, so no activity is held by the
        // static field.
        AuthState.context = context.getApplicationContext();
        AuthResult result = new AuthResult();
        HttpRequest request = new HttpRequest(AUTH_URL);
        // The AMap key comes from AppConfig, so AppConfig must be filled before this runs.
        request.params.put("key", AppConfig.gaodeAppKey);
        request.params.put("sdk", params.name);
        request.params.put("version", params.version);
        request.params.put("keys", keys);
        if (extraParams != null) {
            // Extra parameters are added last, so they replace key, sdk, version or keys of the
            // same name.
            request.params.putAll(extraParams);
        }
        NaviResponse response = RequestSender.send(true, request);
        // With no reply, status, json and urlInfo stay null and downloadFlag stays false.
        if (response == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(Codec.bytesToString(response.body));
            result.json = json;
            result.status = new AuthResult.AuthStatus();
            // Only the exact string "1" counts as authorised.
            result.status.success = "1".equals(json.optString("status"));
            // A missing or unknown "download" value means false.
            result.downloadFlag = parseBoolean(json.optString("download"), false);
            JSONObject url = json.optJSONObject("url");
            // Without a "url" object urlInfo stays null. Fields missing inside it read as empty
            // strings.
            if (url != null) {
                result.urlInfo = new AuthResult.AuthUrlInfo();
                result.urlInfo.key = url.optString("key");
                result.urlInfo.name = url.optString("name");
                result.urlInfo.secret = url.optString("secret");
            }
        } catch (Exception e) {
            // A body that isn't JSON is reported, and the partly filled result is still returned;
            // status is null if parsing failed at the first step.
            ErrorReporter.reportError(e, "AuthConfigParser", "fetch");
        }
        return result;
    }

    /**
     * "1"/"true" and "0"/"false"; anything else keeps the given value.
     */
    public static boolean parseBoolean(String value, boolean fallback) {
        // Case is ignored only for the words ("TRUE" matches). Null and values such as "yes" fall
        // through to the fallback.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return fallback;
    }
}
