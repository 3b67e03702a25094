package app.core;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request: address, query parameters, headers, body and timeouts (ms). A request to a host
 * given by its IP carries the host's DNS name for the Host header.
 */
public class HttpRequest {
    public String url;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> head = new HashMap<>();
    public byte[] entity;
    public String ipDnsName;
    /**
     * Both timeouts default to 20000 ms (20 s); the setters accept any value unchecked.
     */
    public int connectionTimeout = 20000;
    public int soTimeout = 20000;
    public Proxy proxy;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    /**
     * A request counts as addressed by IP exactly when a DNS name for its Host header was set.
     */
    public boolean isIPRequest() {
        return ipDnsName != null;
    }

    public String getIPDNSName() {
        return ipDnsName;
    }

    /**
     * The getters hand out the live maps and array, so a caller's changes alter this request.
     */
    public Map<String, String> getRequestHead() {
        return head;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public byte[] getEntityBytes() {
        return entity;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
