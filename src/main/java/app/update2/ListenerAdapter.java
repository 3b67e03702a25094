/*
 * Presents a CacheCallbackImpl as an UpdateHelper.Listener, keeping it in delegate.
 */
package app.update2;

public class ListenerAdapter implements UpdateHelper.Listener {
    public final CacheCallbackImpl delegate;
    public ListenerAdapter(CacheCallbackImpl delegate) {
        this.delegate = delegate;
    }
}
