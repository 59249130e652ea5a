/*
 * Turns a channel's decoded answer into a success or an error on a callback wrapper.
 */
package handlers;

import callbacks.CallbackWrapper;

import java.util.List;

/** Hands a channel's decoded answer on as a success or an error. */
public final class ReplyHandler {
    public final CallbackWrapper result;
    public final String channelName;
    public final int kind;

    public ReplyHandler(CallbackWrapper result, String channelName, int kind) {
        this.result = result;
        this.channelName = channelName;
        this.kind = kind;
    }

    /**
     * Answers are read as lists. A non-list is a channel error naming the channel. More than one
     * item is an error of code, message and details. A single null is a null error. Otherwise item
     * 0 is the success value, so [tile] gives success(tile).
     */
    public void reply(Object message) {
        if (!(message instanceof List)) {
            result.error("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "");
            return;
        }
        List<?> list = (List<?>) message;
        if (list.size() > 1) {
            result.error((String) list.get(0), (String) list.get(1), list.get(2));
        } else if (list.get(0) == null) {
            result.error("null-error", "Flutter api returned null value for non-null return value.", "");
        } else {
            result.success(list.get(0));
        }
    }
}
