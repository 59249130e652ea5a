/*
 * Builds a mutable ArrayList copy of its arguments, unlike the fixed-size Arrays.asList.
 */
package lists;

import java.util.ArrayList;
import java.util.Arrays;

/** List helpers. */
public final class Lists {
    public static ArrayList<Object> of(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
