package notifier;

import channels.Channel;

/** Reports to the Dart side over its channel, when it has one. */
public final class Notifier {
    /**
     * Null means reports are dropped.
     */
    public final Channel channel;

    public Notifier(Channel channel) {
        this.channel = channel;
    }
}
