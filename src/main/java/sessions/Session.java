package sessions;

/** A session, set up once and then ready. */
public final class Session {
    /**
     * Stored after the setup callback runs and before onReady.
     */
    public SessionSetup setup;
    public final Runnable onReady;

    public Session(Runnable onReady) {
        this.onReady = onReady;
    }
}
