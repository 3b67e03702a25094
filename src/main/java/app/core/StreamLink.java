package app.core;

/**
 * A stage of a log stream: it collects what is written and gives it out (drain), the last output
 * kept in output; next is the stage after it (null at the end).
 */
public abstract class StreamLink {
    public StreamLink next;
    public byte[] output;

    /**
     * next is fixed at construction; null ends the chain.
     */
    public StreamLink(StreamLink next) {
        this.next = next;
    }

    public abstract void write(byte[] data);

    public abstract byte[] drain(byte[] data);
}
