/*
 * Wraps one ConnectivityManager in a final field, set once at construction.
 */
package connectivity;

import android.net.ConnectivityManager;

/** The device's connectivity. */
public final class Connectivity {
    public final ConnectivityManager manager;

    public Connectivity(ConnectivityManager manager) {
        this.manager = manager;
    }
}
