package messaging;

/** Sends events to the listener of an event channel. */
public interface EventEmitter {
    void emit(Object event);
}
