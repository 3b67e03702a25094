/*
 * Plays a looping frame-by-frame animation as an ImageView background and later stops it, putting
 * a fixed idle image back. The running drawable is kept in a field between those two calls.
 */
package app.net;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.branovik.yizhiyin.R;

public class FrameAnimController {
	public AnimationDrawable animation;

	/**
	 * Shows the frames one after another, frameMs each, in a loop, as the view's background.
	 */
	public void startAnimation(ImageView imgView, Context context, int[] frameResIds, int frameMs) {
		// A fresh drawable replaces the field on each call, so stopAndReset can stop only the
		// latest one.
		animation = new AnimationDrawable();
		for (int id : frameResIds) {
			animation.addFrame(ContextCompat.getDrawable(context, id), frameMs);
		}
		animation.setOneShot(false);
		imgView.setBackground(animation);
		animation.start();
	}
	
	public void stopAndReset(ImageView imgView){
		if (null != animation && animation.isRunning()) {  
			animation.stop();
			animation = null;
        }
		imgView.setBackgroundResource(R.drawable.voice_0);
	}
}
