package app.core;

/**
 * A failed POI search, with AMap's search error code.
 */
public final class SearchException extends Exception {
    public int errorCode;

    public SearchException(int errorCode, String message) {
        super(message);
        // Keeps AMap's numeric code next to the message.
        this.errorCode = errorCode;
    }
}
