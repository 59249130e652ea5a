package maps;

import io.flutter.plugin.common.BinaryMessenger;

/** The maps API that calls back to the Dart side. */
public final class CallbackApi {
    public final BinaryMessenger messenger;
    /**
     * Appended after a dot to the channel name; an empty suffix adds nothing.
     */
    public final String channelSuffix;

    public CallbackApi(BinaryMessenger messenger, String channelSuffix) {
        this.messenger = messenger;
        this.channelSuffix = channelSuffix;
    }
}
