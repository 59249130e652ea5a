/*
 * Carries a listener and a launcher so that telling the listener can be queued as a Runnable; run
 * calls onLaunched with the stored launcher.
 */
package activity;

import fragment.ScreenLauncher;

/** Tells a listener that its launcher was launched. */
public final class ListenerTask implements Runnable {
    public final Listener listener;
    public final ScreenLauncher launcher;

    public ListenerTask(Listener listener, ScreenLauncher launcher) {
        this.listener = listener;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        listener.onLaunched(launcher);
    }
}
