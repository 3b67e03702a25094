package app.update.request;

import android.content.Context;

import app.update.ResultCallback;
import app.util.AppUtils;

/**
 * A request to the update service: UpdateRequestTask posts getRequestBody() to getUrl(), hands the
 * reply to parseResponse and delivers the outcome: errorCode, errorMessage and the parsed result.
 */
public abstract class Request {
    public final Context context;
    public int errorCode;
    public String errorMessage;
    /** What parseResponse made of the reply. */
    public Object result;

    public Request(Context context) {
        this.context = context;
    }

    /**
     * The string is looked up by resource name, so it must exist in the app's resources.
     */
    public String getDefaultErrorMessage() {
        return AppUtils.getStringByName(context, "bdp_update_request_net_error");
    }

    public abstract String getUrl();

    /** The body to post; null when it can't be made. */
    public abstract byte[] getRequestBody();

    public abstract void parseResponse(byte[] response) throws Exception;

    @SuppressWarnings("unchecked")
    public void deliverResult(ResultCallback callback) {
        // This delivers whatever parseResponse left behind; result stays null when nothing was
        // parsed.
        callback.onComplete(errorCode, errorMessage, result);
    }
}
