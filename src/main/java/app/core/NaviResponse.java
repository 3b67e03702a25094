package app.core;

/**
 * A server's answer: its body, trace id (header gsid) and status text.
 */
public final class NaviResponse {
    public byte[] body;
    /**
     * Null when the reply carried no gsid header.
     */
    public String traceId;
    public String statusText;
}
