package fragment;

import activity.Dispatcher;

/** Launches screens through a dispatcher. */
public final class ScreenLauncher {
    public final Dispatcher dispatcher;

    public ScreenLauncher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
