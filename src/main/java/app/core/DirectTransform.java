package app.core;

public final class DirectTransform extends BytesProcessor {

    @Override
    public final byte[] process(byte[] originData) {
        // Hands the bytes straight to Codec.encode, with no step before it.
        return Codec.encode(originData);
    }
}
