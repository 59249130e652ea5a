package compat;

import android.os.Build;

/** The platform version that tracing runs on. */
public final class TraceSupport {
    public static final int version = Build.VERSION.SDK_INT;
}
