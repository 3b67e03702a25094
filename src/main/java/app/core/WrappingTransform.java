package app.core;

public final class WrappingTransform extends ChainedEncoder {

    public WrappingTransform(ChainedEncoder target) {
        super(target);
    }

    @Override
    public final byte[] apply(byte[] originData) {
        // The bytes go through ByteUtils.gzip first, and Codec.encode then runs on that
        // result.
        return Codec.encode(ByteUtils.gzip(originData));
    }
}
