package actions;

/** An action queued on a session handle. */
public final class PendingAction {
    /**
     * Run by its handle in queue order while no blocker is set.
     */
    public final Runnable runnable;

    public PendingAction(Runnable runnable) {
        this.runnable = runnable;
    }
}
