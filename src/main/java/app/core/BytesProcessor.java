package app.core;

/**
 * One way of turning data into what is sent.
 */
public abstract class BytesProcessor {

    /**
     * Each subclass defines one transformation. The returned bytes, not originData, are what is
     * sent.
     */
    public abstract byte[] process(byte[] originData);
}
