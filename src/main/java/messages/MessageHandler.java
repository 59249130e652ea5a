package messages;

import android.os.Handler;
import android.os.Looper;

/** A handler whose messages go to the caller's callback. */
public final class MessageHandler extends Handler {
    public MessageHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
