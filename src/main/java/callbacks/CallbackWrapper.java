/*
 * Forwards a success or an error to its target, chosen by kind. Kind 2 passes the call to another
 * wrapper, so wrappers can chain; any other kind casts the target to a tile task, which stores the
 * result.
 */
package callbacks;

import loaders.TileTask;

/** Hands a result on to its target: kind 2, another wrapper; kind 3, a tile task. */
public final class CallbackWrapper {
    public final Object target;
    public final int kind;

    public CallbackWrapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void success(Object result) {
        switch (kind) {
            case 2: ((CallbackWrapper) target).success(result); break;
            default: ((TileTask) target).success(result);
        }
    }

    public void error(String code, String message, Object details) {
        switch (kind) {
            case 2: ((CallbackWrapper) target).error(code, message, details); break;
            default: ((TileTask) target).error(code, message, details);
        }
    }
}
