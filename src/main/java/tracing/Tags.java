/*
 * Trims trace section names to at most 127 characters, so a name of 200 characters becomes 127.
 */
package tracing;

/** Trace section names. */
public final class Tags {
    public static String tag(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
