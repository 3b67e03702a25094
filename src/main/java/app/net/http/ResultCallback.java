package app.net.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Both methods are invoked on the main looper by OkHttpUtil.enqueue.
 */
public interface ResultCallback {
	void onFailure(Call call, final String message);

	/**
	 * message is the full response body as a string.
	 */
	void onSuccess(Call call, Response response, final String message);
}
