package app.core;

/**
 * An encoding of data, followed by the next encoding of the chain (null at its end).
 */
public abstract class ChainedEncoder {
    /**
     * Null ends the chain. Each subclass decides whether to pass its output on.
     */
    public ChainedEncoder next;

    public ChainedEncoder(ChainedEncoder next) {
        this.next = next;
    }

    public abstract byte[] apply(byte[] originData);
}
