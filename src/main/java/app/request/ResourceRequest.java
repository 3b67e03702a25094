package app.request;

/**
 * Passes itself as the first type argument, which ties the builder's self-type to this class.
 */
public final class ResourceRequest<TranscodeType>
    extends RequestBuilder<ResourceRequest<TranscodeType>, TranscodeType> {}
