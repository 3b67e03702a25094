package app.update.request.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.update.UpdateInfo;
import app.update.request.Request;
import app.util.CommonUtils;

/**
 * The check for a new version: posts the app's id, key, package, signature and device as a form,
 * and reads the reply {"code": 10000 when all is well, "msg", "data": the offered version}.
 */
public class HttpRequest extends Request {
    public final String url;
    public int requestCode;
    public boolean force;
    public int appId;
    public String appKey;
    public String packageName;
    public String channel;
    public String sign;
    public String macAddress;
    public String cellId;
    public String networkType;
    public String screenSize;
    public String osVersion;

    public HttpRequest(Context context, String url) {
        super(context);
        this.url = url;
    }

    /** The address with the action (requestCode) and the app's version code filled in. */
    @Override
    public String getUrl() {
        // For example, ".../_ActionID/_Ver" with requestCode 3 and version code 40 gives
        // ".../3/40". replace changes every occurrence.
        return url.replace("_ActionID", String.valueOf(requestCode))
                .replace("_Ver", String.valueOf(CommonUtils.getVersionCode(context)));
    }

    @Override
    public byte[] getRequestBody() {
        // LinkedHashMap keeps the fields in the body in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", String.valueOf(appId));
        params.put("appkey", appKey);
        params.put("package", packageName);
        params.put("channel", channel);
        params.put("sign", sign);
        params.put("mac", macAddress);
        params.put("cellid", cellId);
        params.put("net", networkType);
        params.put("screen", screenSize);
        params.put("os", osVersion);
        params.put("force", force ? "1" : "0");
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty field, such as "mac=".
                String value = param.getValue() == null ? "" : param.getValue();
                // Only the values are URL-encoded; the keys go out exactly as written here.
                body.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this null is only a formality of the checked
            // exception.
            return null;
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parseResponse(byte[] response) throws JSONException {
        JSONObject reply = new JSONObject(new String(response, StandardCharsets.UTF_8));
        // getInt throws when code is missing or is not a number, so the whole parse fails.
        errorCode = reply.getInt("code");
        errorMessage = reply.optString("msg");
        // Without data, result keeps its earlier value, which is null on a new request.
        JSONObject data = reply.optJSONObject("data");
        if (data != null) {
            UpdateInfo info = new UpdateInfo();
            // versionCode is required. The other fields fall back to "" or 0 when they are absent.
            info.versionCode = data.getInt("versionCode");
            info.versionName = data.optString("versionName");
            info.releaseNotes = data.optString("releaseNotes");
            info.packageName = data.optString("packageName");
            info.patchUrl = data.optString("patchUrl");
            info.patchSize = data.optLong("patchSize");
            info.fullUrl = data.optString("fullUrl");
            info.fullSize = data.optLong("fullSize");
            result = info;
        }
    }
}
