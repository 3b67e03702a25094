/*
 * Lets the user seek by dragging the progress bar. Automatic progress updates are paused during
 * the drag and resumed after the seek.
 */
package app.home.player;

import android.widget.SeekBar;

public class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final HomeFragment fragment;

    public ProgressChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.progressUpdating = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Float division turns the bar position into a fraction. For example, progress 30 on max
        // 120 gives 0.25.
        float percent = (float) seekBar.getProgress() / seekBar.getMax();

        fragment.player.seekToByPercent(percent);

        fragment.progressUpdating = true;
    }
}
