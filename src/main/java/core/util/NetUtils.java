package core.util;

import android.content.Context;
import android.util.Log;

import app.core.ByteUtils;
import app.core.CarHailingResponse;
import app.core.Codec;
import app.core.HttpRequest;
import app.core.NaviResponse;
import app.core.RequestSender;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Helpers of the navigation core's requests to AMap's servers: body encoding, signing, sending and
 * reading the status of the replies.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static void recordError(String path, int errorCode) {
        Log.w("NetUtils", path + " failed with " + errorCode);
    }

    /**
     * The body in the encoding of the request protocol's version (1.0: gzip).
     */
    public static byte[] encode(String version, byte[] data) {
        return ByteUtils.gzip(data);
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The code a request is signed with: the MD5 (hex) of the app's package, the time and the
     * signed parameters.
     */
    public static String generateScode(Context context, String timestamp, String params) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Codec.stringToBytes(context.getPackageName() + ":" + timestamp + ":" + params));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts a body (20 s timeouts); null when no reply came.
     */
    public static NaviResponse post(Context context, String url, int type, byte[] body) {
        HttpRequest request = new HttpRequest(url);
        request.entity = body;
        return RequestSender.send(true, request);
    }

    /**
     * -1 when a route reply came (the engine reads it), 2 (network error) when none did.
     */
    public static int parseRouteStatus(String url, NaviResponse response) {
        if (response == null) {
            recordError(url, 2);
            return 2;
        }
        return -1;
    }

    /**
     * As parseRouteStatus, and a gateway reply's own error code (errcode) when it isn't 0.
     */
    public static int parseGatewayStatus(String url, NaviResponse response) {
        int status = parseRouteStatus(url, response);
        if (status != -1) {
            return status;
        }
        try {
            int errcode = new JSONObject(Codec.bytesToString(response.body)).optInt("errcode");
            if (errcode != 0) {
                recordError(url, errcode);
                return errcode;
            }
        } catch (Exception e) {
            // not a JSON reply: the route data itself
        }
        return -1;
    }

    /**
     * The envelope of a car-hailing reply (a reply that is route data itself counts as OK); null
     * without a reply.
     */
    public static CarHailingResponse parseCarHailingResponse(NaviResponse response) {
        if (response == null) {
            return null;
        }
        CarHailingResponse result = new CarHailingResponse();
        try {
            JSONObject json = new JSONObject(Codec.bytesToString(response.body));
            result.status = json.optInt("status", result.status);
            result.message = json.optString("info", null);
            result.infoCode = json.optInt("infocode", result.infoCode);
            result.sortRule = json.optString("sortrule", null);
        } catch (Exception e) {
            // route data
        }
        return result;
    }

    /**
     * The route error of a reply that isn't OK: its info code, or 2 (network error) without one.
     */
    public static int toErrorCode(CarHailingResponse response) {
        return response.infoCode > 0 ? response.infoCode : 2;
    }
}
