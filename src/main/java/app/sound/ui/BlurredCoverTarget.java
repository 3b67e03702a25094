package app.sound.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.branovik.yizhiyin.controller.sound.TrackListActivity;

import d.e.a.r.h.c_2;
import d.e.a.r.i.b;
import app.util.CommonUtils;

public class BlurredCoverTarget extends c_2 {
    public final TrackListActivity activity;

    public BlurredCoverTarget(TrackListActivity activity) {
        this.activity = activity;
    }

    // resource ready: generate a palette from the loaded cover in the background
    @Override
    public void a(Object resource, b transition) {
        // The loaded resource is assumed to be a Drawable; it is turned into a bitmap so a palette
        // can be built from it.
        c.r.a.b.b_2 builder = c.r.a.b.a(CommonUtils.drawableToBitmap((Drawable) resource));
        ArtworkCallback listener = new ArtworkCallback(this);
        // Palette generation runs on the shared thread pool, off the main thread, and reports to
        // the callback.
        new c.r.a.c_2(builder, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder.b_3);
    }

    /**
     * Nothing is cleared when the load is cancelled.
     */
    @Override
    public void c(Drawable placeholder) {
    }
}
