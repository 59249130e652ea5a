/*
 * Runs one of three actions on its two stored objects, chosen by kind: 6 stores second as a
 * recreate callback's token, 7 unregisters callbacks from an application, and 8 stops an activity
 * through reflection. Any other kind does nothing.
 */
package core;

import android.app.Application;

import recreate.RecreateCallbacks;
import recreate.Recreator;

/** Runnable holding two objects; its kind selects the work done. */
public final class PairTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public PairTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: ((RecreateCallbacks) first).token = second; break;
            case 7: ((Application) first).unregisterActivityLifecycleCallbacks((RecreateCallbacks) second); break;
            case 8:
                // The stop method that takes a reason is tried first, with reason recreate; the
                // two-argument form is used only when that method was not found. Reflection
                // failures are rethrown as unchecked exceptions.
                try {
                    if (Recreator.stopMethod != null) {
                        Recreator.stopMethod.invoke(first, second, false, "recreate");
                    } else {
                        Recreator.fallbackStopMethod.invoke(first, second, false);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                break;
        }
    }
}
