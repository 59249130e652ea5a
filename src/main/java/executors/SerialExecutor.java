/*
 * Serializes tasks over another executor: execute queues the command and hands the backing
 * executor a kind 8 task built on this instance. The test expects tasks to run one at a time and
 * in submission order.
 */
package executors;

import app.tasks.LifecycleTask;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs its tasks on another executor one at a time, in order. */
public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean running = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        queue.add(command);
        executor.execute(new LifecycleTask(this, 8));
    }
}
