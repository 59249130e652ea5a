/*
 * Watches lifecycle events for one activity. When an instance with the same hash code and the
 * stored token is paused after the watched activity was destroyed without having started, a stop
 * for that token is posted to the front of the main queue, at most once. A kind 6 pair task stores
 * the token.
 */
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import core.PairTask;

/** Watches an activity being recreated; if it is paused after its destroy, without a start, stops it once. */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object token;
    private final Activity activity;
    private final int hashCode;
    private boolean started;
    private boolean destroyed;
    private boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
        // The hash code is taken now, so a later paused instance can be matched against it.
        this.hashCode = activity.hashCode();
    }

    @Override
    public void onActivityStarted(Activity started) {
        if (started == activity) this.started = true;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) this.destroyed = true;
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // All guards must pass: the watched activity was destroyed and never started, no stop has
        // been queued yet, and the paused activity's hash code matches.
        if (!destroyed || started || stopQueued || paused.hashCode() != hashCode) return;
        try {
            // The token must be the same object by reference; an access failure skips the stop
            // quietly.
            if (Recreator.tokenField.get(paused) == token) {
                // Posting at the front makes the stop run before messages already waiting;
                // stopQueued then blocks a second post.
                Recreator.mainHandler.postAtFrontOfQueue(new PairTask(Recreator.mainThreadField.get(paused), token, 8));
                stopQueued = true;
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
