/*
 * Queues runnables from any thread and runs them on the main looper in FIFO order. dispatch
 * enqueues the runnable and posts a kind 4 lifecycle task built on this dispatcher; the static
 * dispatch empties the queue, running each item as it is polled.
 */
package activity;

import android.os.Handler;
import android.os.Looper;

import app.tasks.LifecycleTask;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Runs queued runnables on the main looper, in order. */
public final class Dispatcher {
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public void dispatch(Runnable runnable) {
        queue.add(runnable);
        new Handler(Looper.getMainLooper()).post(new LifecycleTask(this, 4));
    }

    public static void dispatch(Dispatcher dispatcher) {
        Runnable runnable;
        while ((runnable = dispatcher.queue.poll()) != null) {
            runnable.run();
        }
    }
}
