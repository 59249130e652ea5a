/*
 * Tracks sessions in pending and active sets and indexes sessions by key.
 */
package sessions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Keeps the pending and active sessions, and the active ones by key. */
public final class SessionManager {
    public final Set<Session> pending = new HashSet<>();
    public final Set<Session> active = new HashSet<>();
    public final Map<Object, Session> byKey = new HashMap<>();

    /**
     * Files a session under its key only when it has a setup, a key and a holder whose handle has
     * no blocker; otherwise byKey is left as is.
     */
    public void update(Session session) {
        SessionSetup setup = session.setup;
        if (setup != null && setup.key() != null && setup.holder != null && ((SessionHandle) setup.holder.value).isActive()) {
            byKey.put(setup.key(), session);
        }
    }
}
