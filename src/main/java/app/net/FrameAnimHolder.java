package app.net;

import android.graphics.drawable.AnimationDrawable;

/**
 * Plain holder for one frame animation reference.
 */
public class FrameAnimHolder {
    public AnimationDrawable animation;
}
