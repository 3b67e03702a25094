package app.net;

import android.widget.ImageView;


/**
 * Plain holder for one frame animation reference; it starts the animation as FrameAnimController does.
 */
public class FrameAnimHolder extends FrameAnimController {

    /**
     * Stops the animation and leaves the view on its first frame.
     */
    public void stopAnimation(ImageView imgView) {
        if (animation != null) {
            animation.stop();
            imgView.setBackground(animation.getFrame(0));
            animation = null;
        }
    }
}
