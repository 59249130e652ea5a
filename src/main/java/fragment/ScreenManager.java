package fragment;

import android.os.Bundle;

/** Manages screens; its restorer brings back a screen's saved state. */
public final class ScreenManager {
    public final Restorer restorer;

    public ScreenManager(Restorer restorer) {
        this.restorer = restorer;
    }

    public interface Restorer {
        /**
         * Called once with the screen's saved state.
         */
        void restore(Bundle state);
    }
}
