package fragment;

import java.util.ArrayList;

/** Hosts screens and keeps their listeners. */
public final class ScreenHost {
    /**
     * A run with any listener present fails with IllegalStateException.
     */
    public final ArrayList<Object> listeners = new ArrayList<>();
}
