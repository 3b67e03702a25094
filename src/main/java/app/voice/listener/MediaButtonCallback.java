/*
 * Forwards every media button intent from the media session to the service's own media button
 * receiver, using the service's app context.
 */
package app.voice.listener;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.branovik.yizhiyin.service.VoiceService;

public class MediaButtonCallback extends MediaSessionCompat.Callback {

    public final VoiceService service;

    public MediaButtonCallback(VoiceService service) {
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        service.mediaButtonReceiver.onReceive(service.appContext, mediaButtonEvent);
        // Returning true marks the event as handled, so MediaSessionCompat skips its default
        // button handling.
        return true;
    }
}
