/*
 * Runnable that OkHttpUtil.enqueue posts to the main looper when a response has no body, so the
 * callback gets a failure with a fixed message.
 */
package app.net.http;

import okhttp3.Call;

public final class NullBodyNotifier implements Runnable {
	private final ResultCallback callback;
	private final Call call;

	@Override
	public final void run() {
		callback.onFailure(call, "response body null!!!");
	}

	public NullBodyNotifier(ResultCallback resultCallback, Call call) {
		this.callback = resultCallback;
		this.call = call;
	}
}
