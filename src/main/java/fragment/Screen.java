package fragment;

import android.os.Bundle;

/** A screen and the state it was saved with. */
public final class Screen {
    public final ScreenManager manager;
    /**
     * Cleared after it is restored, so restoring happens once.
     */
    public Bundle savedState;

    public Screen(ScreenManager manager, Bundle savedState) {
        this.manager = manager;
        this.savedState = savedState;
    }
}
