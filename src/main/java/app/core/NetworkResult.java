package app.core;

/**
 * The answer to one of the engine's network requests; data is null when none came.
 */
public final class NetworkResult {
    /**
     * Ties the answer to the engine request that asked for it.
     */
    public int requestId;
    public byte[] data;

    public NetworkResult(int requestId, byte[] data) {
        this.requestId = requestId;
        this.data = data;
    }
}
