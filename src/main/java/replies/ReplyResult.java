package replies;

import messaging.ResultHandler;

/** The result of a method call that is answered over a channel. */
public interface ReplyResult extends ResultHandler {
}
