/*
 * Holds the install dependencies, a context and an UpdateInfo together as one
 * CacheManager.CacheCallback, all fixed at construction.
 */
package app.update2;

import android.content.Context;

import app.update.UpdateInfo;
import app.update.notify.CacheManager;

public class CacheCallbackImpl implements CacheManager.CacheCallback {
    public final Context context;
    public final UpdateInfo updateInfo;
    public final InstallDependencies dependencies;

    public CacheCallbackImpl(InstallDependencies dependencies, Context context, UpdateInfo updateInfo) {
        this.dependencies = dependencies;
        this.context = context;
        this.updateInfo = updateInfo;
    }
}
