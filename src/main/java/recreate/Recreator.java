/*
 * Looks up, once at class load, reflective handles on Activity fields and on ActivityThread
 * methods used to stop or relaunch an activity, plus a main-looper handler. Each lookup that
 * throws leaves its handle null, so any use must check for null first.
 */
package recreate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The platform's hidden members that recreating an activity needs, each null where it can't be found. */
public final class Recreator {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    /**
     * Two stop signatures are looked up; a pair task uses the one with a reason string when it is
     * found, and otherwise the two-argument one.
     */
    public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method fallbackStopMethod = method("performStopActivity", IBinder.class, boolean.class);
    /**
     * The relaunch method is looked up only on SDK O and O_MR1; on any other level it is null and
     * no lookup is made.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1 ? null
            : method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class);

    private static Field field(String name) {
        try {
            // getDeclaredField sees only fields declared on Activity itself, not those of its
            // superclasses.
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... types) {
        try {
            // The ActivityThread class is found by name; a missing class or signature returns
            // null.
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }
}
