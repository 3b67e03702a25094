// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// an open-API request run on its own thread, answered through the callback.
package opensdk.common.http;

import android.content.Context;
import android.os.Bundle;

import app.util.CommonUtils;
import opensdk.api.auth.SessionInfo;
import opensdk.callback.ResultCallback;

public class AsyncRequestTask extends Thread {
    private final SessionInfo session;
    private final Context context;
    private final String url;
    private final Bundle params;
    private final String httpMethod;
    private final ResultCallback callback;

    public AsyncRequestTask(SessionInfo session, Context context, String url, Bundle params, String httpMethod,
                            ResultCallback callback) {
        this.session = session;
        this.context = context;
        this.url = url;
        this.params = params;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.onComplete(CommonUtils.requestOpenApi(session, context, url, params, httpMethod));
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
