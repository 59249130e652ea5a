package sessions;

import handlers.ValueSource;

/** The setup of a session: its callback, the holder of its handle and its key. */
public final class SessionSetup {
    public final Runnable callback;
    public final ValueSource holder;
    private final Object key;

    public SessionSetup(Runnable callback, ValueSource holder, Object key) {
        this.callback = callback;
        this.holder = holder;
        this.key = key;
    }

    public Object key() {
        return key;
    }
}
