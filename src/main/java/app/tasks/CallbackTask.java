/*
 * Runs one deferred callback chosen by kind. MainThreadDispatcher posts kinds 0, 12 and 14 to
 * deliver success results on the main thread. LifecycleTask's print-job poller posts kind 6
 * repeatedly, sharing a one-element boolean flag with it, and posts kind 7 when polling throws.
 * Any kind without its own case, including negative values and values above 14, runs the
 * tile-overlay request, which sends a channel message and routes its reply through nested
 * CallbackWrapper objects.
 */
package app.tasks;

import android.graphics.Typeface;
import android.print.PrintJobInfo;

import activity.Listener;
import activity.ListenerTask;

import bindings.ApiBinding;

import callbacks.CallbackWrapper;

import channels.Channel;

import common.Support;

import connectivity.ConnectivityReceiver;

import fonts.TypefaceCallback;

import fragment.ScreenLauncher;

import handlers.ReplyHandler;
import handlers.ValueSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import lists.Lists;

import loaders.TileTask;

import maps.CallbackApi;
import maps.TileLocation;

import notifier.Notifier;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.json.JSONObject;

import printing.PrintingJob;

import sessions.Session;
import sessions.SessionHandle;
import sessions.SessionManager;
import sessions.SessionSetup;

import util.Receiver;

/**
 * Runnable holding a target and one argument; its kind selects the work done.
 */
public final class CallbackTask implements Runnable {
    public final Object arg;
    public final Object target;
    public final int kind;

    public CallbackTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {

        switch (kind) {

            case 0: ((MainThreadDispatcher)target).messenger.success(arg); break;
            case 1: ((Receiver)arg).accept(((ValueSource)target).value); break;
            // The setup's own callback runs before the setup is stored on the session, so that
            // callback still sees the previous session.setup, while onReady sees the new one.
            case 2:
                Session session = (Session)target;
                SessionSetup setup = (SessionSetup)arg;
                setup.callback.run();
                session.setup = setup;
                session.onReady.run();
                break;
            case 3:
                SessionManager manager = (SessionManager)target;
                Session activated = (Session)arg;
                synchronized (manager) {
                    // The set of previously active sessions is snapshotted before the session is
                    // added, so the loop below updates only the others.
                    HashSet<Session> previouslyActive = new HashSet<>(manager.active);
                    manager.pending.remove(activated);
                    manager.active.add(activated);
                    // The key mapping is dropped when the session has no active handle but does have
                    // a non-null key.
                    if ((activated.setup == null || activated.setup.holder == null || !((SessionHandle) activated.setup.holder.value).isActive()) && (activated.setup == null ? null : activated.setup.key()) != null) {
                        manager.byKey.remove(activated.setup == null ? null : activated.setup.key());
                    }
                    // The activated session is updated first and then each previously active one,
                    // so a session that was already active is updated twice.
                    manager.update(activated);
                    for (Session other : previouslyActive) {
                        manager.update(other);
                    }
                }
                break;
            case 4: 
                ScreenLauncher launcher = (ScreenLauncher)target;
                // The listener is not called here; it is wrapped with the launcher in a
                // ListenerTask and handed to the launcher's dispatcher.
                launcher.dispatcher.dispatch(new ListenerTask((Listener)arg, launcher));
                break;
            case 5: ((ConnectivityReceiver)target).events.emit((ArrayList)arg); break;
            case 6:
                PrintingJob job = (PrintingJob)target;
                // ret[0] is the polling flag shared with the waiting thread; it is cleared only
                // once the job reaches a terminal state; checks queued after that do nothing.
                boolean[] ret = (boolean[])arg;
                if (!ret[0]) break;
                // A job whose printJob is null counts as failed, so polling ends with the "Unable
                // to print" message.
                int cur_job_state = job.printJob == null ? PrintJobInfo.STATE_FAILED : job.printJob.getInfo().getState();
                if (cur_job_state == PrintJobInfo.STATE_COMPLETED) {
                    job.listener.onJobFinished(job, true, null);
                    ret[0] = false;
                } else if (cur_job_state == PrintJobInfo.STATE_CANCELED) {
                    job.listener.onJobFinished(job, false, null);
                    ret[0] = false;
                } else if (cur_job_state == PrintJobInfo.STATE_FAILED) {
                    job.listener.onJobFinished(job, false, "Unable to print");
                    ret[0] = false;
                }
                // Any other state, such as queued, started or blocked, leaves ret[0] true, so the
                // poller sleeps and posts another check.
                break;
            case 7:
                PrintingJob failedJob = (PrintingJob)target;
                Exception error = (Exception)arg;
                // Reports an exception from the polling loop, such as its timeout. Success is
                // still true when the print job exists and reports completion, and the exception's
                // message becomes the error text.
                failedJob.listener.onJobFinished(failedJob, failedJob.printJob != null && failedJob.printJob.isCompleted(), error.getMessage());
                break;
            case 8: ExternalParser.b((Process)target, (InputStream)arg); break;
            case 9: AsyncProcessor.a((AsyncProcessor)target, (TotalCounter)arg); break;
            case 10: ExternalEmbedder.a((InputStream)target, (OutputStream)arg); break;
            case 11: ((TypefaceCallback)target).onTypeface((Typeface)arg); break;
            case 12: ((MainThreadDispatcher)target).messenger.success(arg); break;
            case 13:
                Channel notifierChannel = ((Notifier)target).channel;
                // Without a channel the JSON error is dropped; otherwise its string form is the
                // argument of notifyError, and no reply handler is given.
                if (notifierChannel != null) {
                    notifierChannel.invokeMethod("notifyError", ((JSONObject)arg).toString(), null);
                }
                break;
            case 14: ((MainThreadDispatcher)target).messenger.success(arg); break;
            default: 
                TileTask task = (TileTask)target;
                TileLocation location = (TileLocation)arg;
                ApiBinding binding = task.binding;
                CallbackApi api = binding.api;
                String tileOverlayId = binding.id;
                long zoom = task.zoom;
                
                // The reply goes through a two-level wrapper around the task, kind 3 inside kind
                // 2, and is passed to ReplyHandler together with the same channel name.
                CallbackWrapper wrapper = new CallbackWrapper(task, 3);
                CallbackWrapper reply = new CallbackWrapper(wrapper, 2);
                
                // A dot and the suffix are appended only when the suffix is non-empty. A suffix
                // "x" gives "...getTileOverlayTile.x", and an empty suffix leaves the base name
                // unchanged.
                Channel channel = new Channel(api.messenger, "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile".concat((api.channelSuffix.length() > 0 ? ".".concat(api.channelSuffix) : "")), Support.defaultCodec(), null);
                // The message is a list of the binding's overlay id, the tile location and the
                // task's zoom, in that order.
                channel.send(Lists.of(tileOverlayId, location, zoom), new ReplyHandler(reply, "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile".concat((api.channelSuffix.length() > 0 ? ".".concat(api.channelSuffix) : "")), 1));
        }
    }
}
