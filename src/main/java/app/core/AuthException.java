package app.core;

/**
 * A request the server refused, with the server's trace id (gsid) and the request's tag.
 */
public final class AuthException extends Exception {
    public String gsid;
    public String requestTag;

    /**
     * Only the message goes to Exception; gsid and requestTag are kept in fields alone.
     */
    public AuthException(String message, String gsid, String requestTag) {
        super(message);
        this.gsid = gsid;
        this.requestTag = requestTag;
    }
}
