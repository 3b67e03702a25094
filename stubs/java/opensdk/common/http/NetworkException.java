// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// no network to send a request on.
package opensdk.common.http;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
