package app.sound.ui;

import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * Colours the track list's album header with the dark muted colour of the album's cover.
 */
public class ArtworkCallback implements Palette.PaletteAsyncListener {
    public final BlurredCoverTarget owner;

    public ArtworkCallback(BlurredCoverTarget owner) {
        this.owner = owner;
    }

    @Override
    public void onGenerated(Palette palette) {
        if (palette != null) {
            owner.activity.headerLayout.setBackgroundColor(palette.getDarkMutedColor(Color.rgb(34, 34, 34)));
        }
    }
}
