// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// a reply whose HTTP status is not 200.
package opensdk.common.http;

public class HttpStatusException extends Exception {
    public HttpStatusException(String message) {
        super(message);
    }
}
