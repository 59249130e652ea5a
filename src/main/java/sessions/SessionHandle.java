package sessions;

import actions.PendingAction;

import java.util.ArrayList;

/** A session's handle: its pending actions, held back while a blocker is set. */
public final class SessionHandle {
    public final ArrayList<PendingAction> pendingActions = new ArrayList<>();
    public Object blocker;

    /**
     * Active only while no blocker is set.
     */
    public boolean isActive() {
        return blocker == null;
    }
}
