/*
 * Holds one value, fixed at construction, for tasks to read later.
 */
package handlers;

/** Holds one value. */
public final class ValueSource {
    public final Object value;

    public ValueSource(Object value) {
        this.value = value;
    }
}
