// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the listener of an asynchronous open-API request.
package opensdk.callback;

import org.json.JSONObject;

public interface ResultCallback {
    void onComplete(JSONObject response);

    void onError(Exception e);
}
