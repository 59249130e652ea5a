/*
 * Performs one deferred step per kind against a single target. The steps include lifecycle event
 * dispatch, draining pending actions, background polling of a print job, serial execution of
 * queued runnables, building a typeface and metadata from a fetched font, and activity recreation.
 * Kinds 0 and 17 and the default branch carry notImplemented calls posted by MainThreadDispatcher.
 * The print-job kind runs on a worker thread and posts CallbackTask kinds 6 and 7 to the main
 * looper, sharing a one-element flag with them, while the serial-executor kind reposts itself
 * while its queue holds work.
 */
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.provider.FontsContract;

import actions.PendingAction;

import activity.Dispatcher;
import activity.PendingRunner;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import channels.Channel;

import common.Support;

import connectivity.ConnectivityReceiver;

import core.FontResult;
import core.PairTask;

import engine.EngineLoader;

import executors.SerialExecutor;

import files.FileMapper;

import fragment.Screen;
import fragment.ScreenHost;
import fragment.ScreenManager;

import io.flutter.plugin.platform.r_2;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import loaders.FontLoader;

import messages.MessageHandler;

import messaging.EventEmitter;
import messaging.ResultHandler;

import org.apache.tika.parser.external.ExternalParser;

import printing.PrintingJob;

import recreate.RecreateCallbacks;
import recreate.Recreator;

import runtime.Checks;

import sessions.SessionHandle;

import tracing.Tags;

import typeface.TypefaceFactory;

/**
 * Runnable holding a single target; its kind selects the work done.
 */
public final class LifecycleTask implements Runnable {
    public final int kind;
    public final Object target;

    public LifecycleTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        switch (kind) {
            // Forwards notImplemented for MainThreadDispatcher mode 0; mode 1 uses kind 17, and
            // other modes use the default branch.
            case 0: ((MainThreadDispatcher)target).messenger.notImplemented(); break;
            case 1:
                ProcessLifecycleOwner registryOwner = (ProcessLifecycleOwner)target;
                LifecycleRegistry lifecycleRegistry = registryOwner.registry;
                // Pause is sent when nothing is resumed, and stop only when nothing is started
                // and pause has already been sent.
                if (registryOwner.resumedCounter == 0) {
                    registryOwner.pauseSent = true;
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (registryOwner.startedCounter == 0 && registryOwner.pauseSent) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    registryOwner.stopSent = true;
                }
                break;
            case 2:
                SessionHandle handle = (SessionHandle)target;
                ArrayList<PendingAction> actions = handle.pendingActions;
                // The blocker is checked again before each action, so an action that sets it stops
                // the drain and leaves the rest queued. Each action is removed only after it
                // returns, so one that throws stays at the head of the list.
                while (!actions.isEmpty() && handle.blocker == null) {
                    actions.get(0).runnable.run();
                    actions.remove(0);
                }
                break;
            case 3:
                PendingRunner runner = (PendingRunner)target;
                if (runner.pending != null) {
                    // pending is cleared only after it returns; if run throws, the same runnable
                    // stays set for a later call.
                    runner.pending.run();
                    runner.pending = null;
                }
                break;
            case 4: Dispatcher.dispatch((Dispatcher)target); break;
            case 5:
                ConnectivityReceiver receiver = (ConnectivityReceiver)target;
                EventEmitter events = receiver.events;
                ConnectivityManager connectivityManager = receiver.connectivity.manager;
                // Emits the network types derived from the capabilities of the currently active
                // network.
                events.emit(Holder.networkTypes(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
                break;
            case 6:
                PrintingJob job = (PrintingJob)target;
                try {
                    boolean[] ret = new boolean[] {true};
                    // 3000 attempts with a 200 ms sleep between them bound the wait to roughly 600
                    // seconds before the timeout exception is thrown.
                    int count = 3000;
                    while (ret[0]) {
                        // The check runs asynchronously, so ret[0] read just below may still be
                        // true for one more round after the job has finished.
                        new Handler(Looper.getMainLooper()).post(new CallbackTask(job, ret, 6));

                        count--;
                        if (count <= 0) throw new Exception("Timeout waiting for the job to finish");
                        if (ret[0]) Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // Any exception, including the timeout or an interrupted sleep, is reported on
                    // the main thread through CallbackTask kind 7.
                    new Handler(Looper.getMainLooper()).post(new CallbackTask(job, e, 7));
                }
                job.printJob = null;
                break;
            case 7: ((r_2)target).e(false); break;
            case 8:
                SerialExecutor group = (SerialExecutor)target;
                Executor executor = group.executor;
                ConcurrentLinkedQueue<Runnable> queue = group.queue;
                AtomicBoolean flag = group.running;
                
                // Only the pass that flips the flag from false to true runs a member. A pass that
                // finds the flag set returns at once, and the pass holding it reschedules after
                // clearing the flag if the queue still has entries.
                if (flag.compareAndSet(false, true)) {
                    try {
                        Runnable member = queue.poll();

                        if (member != null) {
                            member.run();
                        }
                    } finally {
                        // Clearing the flag in finally means a member that throws does not leave
                        // the flag set and stall the queue. Each pass runs at most one member.
                        flag.set(false);
                        if (!queue.isEmpty()) {
                            executor.execute(new LifecycleTask(group, 8));
                        }
                    }
                }
                break;
            case 9: ((EngineLoader)target).loader.jni.prefetchDefaultFontManager(); break;
            case 10: ExternalParser.a((InputStream)target); break;
            case 11: 
                FontLoader loader = (FontLoader)target;
                synchronized(loader.lock) {
                    // With no callback registered, the font is not fetched at all and run returns
                    // early.
                    if (loader.callback == null) return;
                }
                try {
                    FontResult font = loader.fetchFont();
                    int resultCode = font.resultCode;
                    if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loader.lock) {}
                    }
                    // Any result other than OK becomes an exception, which the catch below reports
                    // to the callback through onFailed.
                    if (resultCode != FontsContract.Columns.RESULT_CODE_OK) throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    // Each trace section ends in a finally block, so the nested sections stay
                    // balanced even when building the typeface or the metadata throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    Channel repo;
                    try {
                        Typeface typeface;
                        Trace.beginSection(Tags.tag("TypefaceCompat.createFromFontInfo"));
                        try {
                            typeface = TypefaceFactory.impl.createFromFontInfo(loader.context, new FontResult[]{font}, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = FileMapper.map(loader.context, font.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            repo = new Channel(typeface, Support.createMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock at delivery time, and cleanUp runs
                    // after both success and failure.
                    synchronized(loader.lock) {
                        if (loader.callback != null) loader.callback.onLoaded(repo);
                    }
                    loader.cleanUp();
                } catch (Throwable error) {
                    synchronized(loader.lock) {
                        if (loader.callback != null) loader.callback.onFailed(error);
                    }
                    loader.cleanUp();
                }
                break;
            case 12: ((MessageHandler)target).sendEmptyMessage(1); break;
            case 13: ((MessageHandler)target).sendEmptyMessage(1); break;
            case 14: 
                Activity activity = (Activity)target;
                // Finishing activities are left alone. Android 9 and later, and Android 8.x
                // without the relaunch method, use a plain recreate; the reflective path is tried
                // only when a stop method was found.
                if (!activity.isFinishing()) {
                    Handler handler = Recreator.mainHandler;
                    Method method = Recreator.relaunchMethod;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) && method == null) {
                        activity.recreate();
                    } else if (Recreator.stopMethod != null || Recreator.fallbackStopMethod != null) {
                        boolean recreated = false;
                        try {
                            // The reflective path needs both the activity's token and its activity
                            // thread; if either is null, recreated stays false and a plain
                            // recreate follows.
                            Object token = Recreator.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = Recreator.mainThreadField.get(activity);

                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    // Lifecycle callbacks are registered before the relaunch, and
                                    // PairTask kinds 6 and 7 are posted to the main handler before
                                    // and after it. The second post sits in finally, so it is
                                    // queued even if the relaunch throws.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    handler.post(new PairTask(callbacks, token, 6));

                                    try {
                                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                                            // On Android 8.x the relaunch method is invoked on the
                                            // activity thread with the token followed by eight
                                            // fixed arguments; other versions call recreate.
                                            method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        handler.post(new PairTask(application, callbacks, 7));
                                    }
                                    // This is set only when the relaunch call returns normally; a
                                    // throw skips it and ends in a plain recreate.
                                    recreated = true;
                                }
                            }
                        } catch (Throwable ignored) {
                            // Any failure falls back to a plain recreate below.
                        }
                        if (!recreated) {
                            activity.recreate();
                        }
                    } else {
                        activity.recreate();
                    }
                }

                break;
            case 15:
                Screen screen = (Screen)target;
                ScreenManager manager = screen.manager;
                Bundle savedState = screen.savedState;
                
                // The saved bundle is handed to the manager's restorer and then cleared, so a
                // later run of this kind passes null rather than the same state again.
                manager.restorer.restore(savedState);
                screen.savedState = null; 
                break;
            case 16:
                Iterator iterator = ((ScreenHost)target).listeners.iterator();
                // With no listeners this does nothing; with at least one, the first is fetched and
                // Checks.fail is called.
                if (iterator.hasNext()) {
                    iterator.next().getClass();
                    Checks.fail();
                }
                break;
            case 17: ((MainThreadDispatcher)target).messenger.notImplemented(); break;
            // Reached by kind 18 from MainThreadDispatcher, whose target here is the wrapped
            // messenger rather than the dispatcher.
            default: ((ResultHandler)target).notImplemented();
        }
    }
}
