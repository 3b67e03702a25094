// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// an HTTP proxy's host and port.
package opensdk.common.http;

public class ProxyInfo {
    public final String host;
    public final int port;
    public final String type;

    public ProxyInfo(String host, int port, String type) {
        this.host = host;
        this.port = port;
        this.type = type;
    }
}
