package app.core;

/**
 * The envelope of a car-hailing route reply: AMap's status, info text and info code (10000 = OK),
 * and the rule its routes are ranked by ("time,distance,toll,light" weights).
 */
public final class CarHailingResponse {
    public int status = 1;
    public String message;
    /**
     * Starts at 10000 (OK) until a reply sets it.
     */
    public int infoCode = 10000;
    public String sortRule;
}
