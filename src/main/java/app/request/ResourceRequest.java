package app.request;

import com.bumptech.glide.RequestBuilder;

/**
 * Glide's generated request type: a RequestBuilder of the app's own.
 */
public final class ResourceRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    ResourceRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }
}
