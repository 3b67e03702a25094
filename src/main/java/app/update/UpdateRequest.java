package app.update;

public interface UpdateRequest {

    /** The downloaded apk at path is ready to install. */
    void onDownloadComplete(String path);

    /**
     * Called when the download fails; error carries the cause.
     */
    void onFail(Throwable error, String message);
}
