/*
 * Pairs a connectivity source with the event emitter that changes go to; both are fixed at
 * construction.
 */
package connectivity;

import messaging.EventEmitter;

/** Sends connectivity changes to an event channel. */
public final class ConnectivityReceiver {
    public final Connectivity connectivity;
    public final EventEmitter events;

    public ConnectivityReceiver(Connectivity connectivity, EventEmitter events) {
        this.connectivity = connectivity;
        this.events = events;
    }
}
