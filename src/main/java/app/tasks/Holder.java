/*
 * Turns network capabilities into transport names, listing each of five known transports the
 * network has, in table order.
 */
package app.tasks;

import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** Names the transports of a network. */
final class Holder {
    /**
     * Parallel to NAMES: the transport at each index is reported under the name at the same index,
     * so the two arrays must stay in step.
     */
    private static final int[] TRANSPORTS = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_BLUETOOTH};
    private static final String[] NAMES = {"wifi", "ethernet", "vpn", "mobile", "bluetooth"};

    static List<String> networkTypes(NetworkCapabilities capabilities) {
        List<String> types = new ArrayList<>();
        for (int i = 0; capabilities != null && i < TRANSPORTS.length; i++) {
            if (capabilities.hasTransport(TRANSPORTS[i])) types.add(NAMES[i]);
        }
        // Null capabilities skip the loop and yield [none]; capabilities with none of the five
        // yield [other]; wifi plus vpn yields [wifi, vpn].
        if (types.isEmpty()) types.add(capabilities == null ? "none" : "other");
        return types;
    }
}
