package activity;

import fragment.ScreenLauncher;

/** Told when a screen launcher is launched. */
public interface Listener {
    /**
     * Called on the main looper once the launcher's dispatcher runs.
     */
    void onLaunched(ScreenLauncher launcher);
}
