package app.sound.ui;

import c.r.a.b;

/**
 * Holds the target it was created for; it adds nothing else to b.d_2.
 */
public class ArtworkCallback implements b.d_2 {
    public final BlurredCoverTarget owner;

    public ArtworkCallback(BlurredCoverTarget owner) {
        this.owner = owner;
    }
}
