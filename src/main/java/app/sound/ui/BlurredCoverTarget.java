/*
 * Receives the album cover that Glide loads for TrackListActivity, converts it to a bitmap and
 * hands it to Palette, whose asynchronous result ArtworkCallback applies to the activity's header
 * background.
 */
package app.sound.ui;

import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import com.branovik.yizhiyin.controller.sound.TrackListActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.util.CommonUtils;

public class BlurredCoverTarget extends CustomTarget<Drawable> {
    public final TrackListActivity activity;

    public BlurredCoverTarget(TrackListActivity activity) {
        this.activity = activity;
    }

    // resource ready: generate a palette from the loaded cover in the background
    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        Palette.Builder builder = Palette.from(CommonUtils.drawableToBitmap(resource));
        ArtworkCallback listener = new ArtworkCallback(this);
        builder.generate(listener);
    }

    /**
     * Nothing to release here, because the drawable is not kept and only its bitmap goes to the
     * palette builder.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
