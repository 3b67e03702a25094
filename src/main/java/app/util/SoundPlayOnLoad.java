/*
 * When the SoundPool reports a load finished, plays the stored sound once at full left and right
 * volume, priority 1 and normal rate.
 */
package app.util;

import android.media.SoundPool;

public final class SoundPlayOnLoad implements SoundPool.OnLoadCompleteListener {
    public final SoundPool soundPool;
    public final int soundId;

    public SoundPlayOnLoad(SoundPool mSoundPool, int mSoundID) {
        this.soundPool = mSoundPool;
        this.soundId = mSoundID;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.soundPool.play(this.soundId, 1F, 1F, 1, 0, 1F);
    }
}
