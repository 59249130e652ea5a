/*
 * Wraps a ReplyResult so that its success, error and notImplemented calls are posted to a Handler
 * on the main looper, reaching the messenger on the main thread in posting order. The mode only
 * selects which task kind carries each call.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import messaging.ResultHandler;

import replies.ReplyResult;

/**
 * Result handler that forwards each call to the wrapped result on the main thread.
 */
public final class MainThreadDispatcher implements ResultHandler {
    public final Handler handler;
    public final ReplyResult messenger;
    public final int mode;

    public MainThreadDispatcher(ReplyResult messenger, int mode) {
        this.mode = mode;
        // All branches build the same handler and messenger; mode is read again by each method.
        switch (mode) {
            case 0:
                handler = new Handler(Looper.getMainLooper());
                this.messenger = messenger;
                break;
            case 1:
                handler = new Handler(Looper.getMainLooper());
                this.messenger = messenger;
                break;
            default:
                this.messenger = messenger;
                handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void notImplemented() {
        // Kinds 0 and 17 target this dispatcher and call messenger.notImplemented; kind 18 targets
        // the messenger directly.
        switch (mode) {
            case 0: {
                handler.post(new LifecycleTask(this, 0));
                break;
            }
            case 1: {
                handler.post(new LifecycleTask(this, 17));
                break;
            }
            default: {
                Objects.requireNonNull(messenger);
                handler.post(new LifecycleTask(messenger, 18));
                break;
            }
        }

    }

    @Override
    public void error(String channel, String method, Object data) {
        switch (mode) {
            case 0: {
                // Modes 0 and 1 reject a null channel on the caller's thread before anything is
                // posted. The default mode posts kind 3, which ChannelPostTask handles in its
                // default branch.
                Objects.requireNonNull(channel);
                handler.post(new ChannelPostTask(this, channel, method, data, 0));
                break;
            }
            case 1: {
                Objects.requireNonNull(channel);
                handler.post(new ChannelPostTask(this, channel, method, data, 2));
                break;
            }
            default: {
                handler.post(new ChannelPostTask(this, channel, method, data, 3));
                break;
            }
        }
    }

    @Override
    public void success(Object data) {
        switch (mode) {
            case 0: {
                // Kinds 0, 12 and 14 each call messenger.success with the same data.
                handler.post(new CallbackTask(this, data, 0));
                break;
            }
            case 1: {
                handler.post(new CallbackTask(this, data, 12));
                break;
            }
            default: {
                handler.post(new CallbackTask(this, data, 14));
            }
        }
    }
}
