package app.net;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.branovik.yizhiyin.R;

public class FrameAnimController {
	public AnimationDrawable animation;
	
	/**
	 * Stops a running animation and always resets the view to the first voice frame, even when
	 * nothing was playing.
	 */
	public void stopAndReset(ImageView imgView){
		if (null != animation && animation.isRunning()) {  
			animation.stop();
			// The reference is cleared only when the animation was running; a stopped one is kept.
			animation = null;
        }
		imgView.setBackgroundResource(R.drawable.voice_0);
	}
}
