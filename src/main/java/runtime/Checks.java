/*
 * Throws an IllegalStateException with no message whenever fail is called.
 */
package runtime;

/** Runtime checks. */
public final class Checks {
    public static void fail() {
        throw new IllegalStateException();
    }
}
