package activity;

/** Holds a runnable that is to run once. */
public final class PendingRunner {
    /**
     * Cleared once it runs, so a second run does nothing.
     */
    public Runnable pending;
}
