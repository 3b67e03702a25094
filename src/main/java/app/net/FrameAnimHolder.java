package app.net;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Plain holder for one frame animation reference.
 */
public class FrameAnimHolder {
    public AnimationDrawable animation;

    /**
     * Shows the frames one after another, frameMs each, in a loop, as the view's background.
     */
    public void startAnimation(ImageView imgView, Context context, int[] frameResIds, int frameMs) {
        animation = new AnimationDrawable();
        for (int id : frameResIds) {
            animation.addFrame(ContextCompat.getDrawable(context, id), frameMs);
        }
        animation.setOneShot(false);
        imgView.setBackground(animation);
        animation.start();
    }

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
