/*
 * Sends HTTP requests asynchronously through one shared OkHttp client and reports each outcome to
 * a ResultCallback on the Android main thread. The static block builds the client with 30-second
 * connect, read and write timeouts, follows redirects, and installs TrustAllHostnameVerifier for
 * host checks. postJson builds its own JSON POST, while getParams, getWithToken, postForm and
 * uploadFile get their requests from RequestBuilder. Every one of them ends in enqueue, which runs
 * on OkHttp's background thread and moves each result to the main looper through a Handler.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * func: 公用的http请求类 <br>
 */
public class OkHttpUtil {

    /**
     * This field is public and non-final, so other code can replace the client; enqueue reads it
     * at the moment each call is made.
     */
    public static OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.followRedirects(true);
        builder.hostnameVerifier(TrustAllHostnameVerifier.INSTANCE);
        client = builder.build();
    }

    public static boolean verifyHostname(String hostName, SSLSession session) {
        return true;
    }

    /**
     * Headers are added in a set order: common headers first when
     * RequestBuilder.commonHeadersEnabled is set, then the sign headers, whose signed value is the
     * raw JSON string itself.
     */
    public static void postJson(boolean sign, String token, String url, String json, ResultCallback callback) {
        RequestBody body = RequestBody.create(json, RequestBuilder.JSON_TYPE);
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (RequestBuilder.commonHeadersEnabled) {
            RequestBuilder.addCommonHeaders(builder);
        }
        if (sign) {
            RequestBuilder.addSignHeaders(builder, token, json);
        }
        Request request = builder.build();
        enqueue(request, callback);
    }

    /**
     * Unsigned GET with no token, where params become the query string.
     */
    public static void getParams(String url, RequestParams params, ResultCallback callback) {
        getWithToken(false, null, url, params, callback);
    }

    public static void enqueue(Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null callback still lets the request run; its outcome is simply dropped.
                if (callback == null) {
                    return;
                }
                // OkHttp calls this off the main thread, so the callback is posted to the main
                // looper and can touch UI safely.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    return;
                }
                ResponseBody body = response.body();
                Log.i("CommonOkHttpClient", new StringBuilder("success: ").append(body == null).toString());
                try {
                    if (body == null) {
                        new Handler(Looper.getMainLooper()).post(new NullBodyNotifier(callback, call));
                        return;
                    }
                    // string() reads the whole body here on the background thread, and only the
                    // resulting text crosses to the main thread, since an OkHttp body can be
                    // consumed only once.
                    final String json = body.string();
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(call, response, json));
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(call, ioException.getMessage()));
                }
            }
        });
    }


    /**
     * Signs the request when sign is true; an empty or null token still goes into the signature
     * but adds no token header.
     */
    public static void getWithToken(boolean sign, String token, String url, RequestParams params, ResultCallback callback) {
        Request request = RequestBuilder.buildGet(sign, token, url, params);
        enqueue(request, callback);
    }

    public static void postForm(boolean sign, String token, String url, RequestParams params, ResultCallback callback) {
        Request request = RequestBuilder.buildForm(sign, token, url, params);
        enqueue(request, callback);
    }


    /**
     * The file goes in the multipart part named "file", labelled by RequestBuilder as image/png.
     */
    public static void uploadFile(boolean sign, String token, String url, RequestParams params, File file, ResultCallback callback) {
        Request request = RequestBuilder.buildMultipart(sign, token, url, params, file);
        enqueue(request, callback);
    }
}
