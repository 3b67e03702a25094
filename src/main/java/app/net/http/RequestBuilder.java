/*
 * Builds OkHttp GET, form-POST and multipart-POST requests from a RequestParams, adding shared
 * device headers and, when asked, signature headers. Each builder method follows the same order:
 * body or query from params.params, then addCommonHeaders if commonHeadersEnabled is set, then
 * addSignHeaders with params.signParams turned into a string by AppUtils.toSignString. The header
 * values come from static ExtraInfo fields, and OkHttp rejects null header values, so those fields
 * must be set before the first request.
 */
package app.net.http;

import android.text.TextUtils;

import app.util.AppUtils;

import app.constants.AppConfig;

import com.branovik.yizhiyin.bean.ExtraInfo;
import com.branovik.yizhiyin.util.JniMethod;

import java.io.File;
import java.util.Date;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
	/**
	 * Also used by OkHttpUtil.postJson for its body.
	 */
	public static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
	/**
	 * Global switch checked on every build; turning it off drops all nine device headers from
	 * requests built afterwards.
	 */
	public static boolean commonHeadersEnabled = true;

	public static Request buildGet(boolean sign, String token, String url, RequestParams params) {
		// Keys and values are URL-encoded, so {a=1,b=2} gives "url?a=1&b=2" and "&", "=", "#"
		// or "+" in a value stay part of it. Empty params leave "url" with no '?'.
		if (params != null) {
			// HttpUrl.get throws IllegalArgumentException for a malformed url; any query already
			// in the url is kept, and the parameters are appended after it.
			HttpUrl.Builder builderUrl = HttpUrl.get(url).newBuilder();
			for (Map.Entry<String, String> entry : params.params.entrySet()) {
				builderUrl.addQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builderUrl.build().toString();
		}
		Request.Builder builder = new Request.Builder().url(url).get();
		if (commonHeadersEnabled) {
			addCommonHeaders(builder);
		}
		if (sign) {
			// The signature covers params.signParams rather than the query actually sent, and the
			// signed value is null when params is null.
			addSignHeaders(builder, token, params == null ? null : AppUtils.toSignString(params.signParams));
		}
		return builder.build();
	}

	public static Request buildForm(boolean sign, String token, String url, RequestParams params) {
		// Null or empty params give an empty form body, but the request is still a POST.
		FormBody.Builder formBuilder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.params.entrySet()) {
				formBuilder.add(entry.getKey(), entry.getValue());
			}
		}
		FormBody body = formBuilder.build();
		Request.Builder builder = new Request.Builder().url(url).post(body);
		if (commonHeadersEnabled) {
			addCommonHeaders(builder);
		}
		if (sign) {
			addSignHeaders(builder, token, params == null ? null : AppUtils.toSignString(params.signParams));
		}
		return builder.build();
	}

	public static Request buildMultipart(boolean sign, String token, String url, RequestParams params, File file) {
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.params.entrySet()) {
				multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		if (file != null) {
			// Every attached file is labelled image/png, whatever its real content.
			RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
			multipartBuilder.addFormDataPart("file", file.getName(), body);
		}
		MultipartBody body = multipartBuilder.build();
		Request.Builder builder = new Request.Builder().post(body).url(url);
		if (commonHeadersEnabled) {
			addCommonHeaders(builder);
		}
		if (sign) {
			addSignHeaders(builder, token, params == null ? null : AppUtils.toSignString(params.signParams));
		}
		return builder.build();
	}

	/**
	 * Uses addHeader, so calling this twice on one builder gives duplicate headers instead of
	 * replacing them.
	 */
	public static void addCommonHeaders(Request.Builder builder) {
		builder.addHeader("uid", ExtraInfo.uid);
		builder.addHeader("appName", ExtraInfo.appName);
		builder.addHeader("appVersion", ExtraInfo.appVersion);
		builder.addHeader("appMarket", ExtraInfo.appMarket);
		builder.addHeader("osName", ExtraInfo.osName);
		builder.addHeader("osVersion", ExtraInfo.osVersion);
		builder.addHeader("deviceBrand", ExtraInfo.deviceBrand);
		builder.addHeader("deviceModel", ExtraInfo.deviceModel);
		builder.addHeader("deviceId", ExtraInfo.deviceId);
	}

	/**
	 * A null builder makes this return without doing anything.
	 */
	public static void addSignHeaders(Request.Builder builder, String token, String value) {
		if (builder == null) {
			return;
		}
		String appSecret = AppConfig.yzyAppKey;
		// Epoch milliseconds as a decimal string; the same string is signed and sent as the
		// timestamp header, so the two always match.
		String time = String.valueOf(new Date().getTime());
		// The native signature over time, token and value is upper-cased before it is sent.
		String sign = JniMethod.calculateApiSign(time, token, value).toUpperCase();
		builder.addHeader("sign", sign);
		builder.addHeader("appKey", appSecret);
		builder.addHeader("timestamp", time);

		// The token header is added only when the token is non-empty, yet the signature above used
		// the token either way.
		if (!TextUtils.isEmpty(token)) {
			builder.addHeader("token", token);
		}
	}
}
