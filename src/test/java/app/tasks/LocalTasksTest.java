/*
 * Exercises lifecycle, callback and main-thread tasks under Robolectric. Each test builds a task
 * from a target and a kind, runs it, and checks what was recorded. A fake messenger and a proxy
 * result handler both write into the list seen, so order and thread can be asserted. Work posted
 * to the main looper is observed only after idle() runs it.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import actions.PendingAction;
import activity.Dispatcher;
import activity.Listener;
import activity.PendingRunner;
import android.os.Bundle;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import bindings.ApiBinding;
import channels.Channel;
import common.Support;
import engine.EngineLoader;
import executors.SerialExecutor;
import fragment.Screen;
import fragment.ScreenHost;
import fragment.ScreenLauncher;
import fragment.ScreenManager;
import handlers.ValueSource;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.r_2;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import loaders.TileTask;
import maps.CallbackApi;
import maps.TileLocation;
import messages.MessageHandler;
import notifier.Notifier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import replies.ReplyResult;
import sessions.Session;
import sessions.SessionHandle;
import sessions.SessionManager;
import sessions.SessionSetup;
import util.Receiver;

@RunWith(RobolectricTestRunner.class)
public class LocalTasksTest {
    /**
     * Shared record of channel traffic and calls. JUnit makes a new test instance for each method,
     * so it starts empty in each test.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * The fake messenger replies with this; requestTile sets it before each request.
     */
    private Object answer;
    /**
     * Records the channel name and then the decoded message, and replies synchronously with the
     * encoded answer, so a reply handler finishes before send returns.
     */
    private final BinaryMessenger messenger = (channel, message, reply) -> {
        seen.add(channel);
        seen.add(Support.defaultCodec().decode(message));
        if (reply != null) reply.reply(Support.defaultCodec().encode(answer));
    };

    /**
     * Each call records its name, its arguments and whether it ran on the main looper.
     * notImplemented has no arguments, so it records "notImplementednull on main true".
     */
    private final ReplyResult result = (ReplyResult) Proxy.newProxyInstance(ReplyResult.class.getClassLoader(), new Class<?>[] {ReplyResult.class},
            (proxy, method, args) -> seen.add(method.getName() + Arrays.toString(args) + " on main " + (Looper.myLooper() == Looper.getMainLooper())));

    /**
     * Runs everything posted to the main looper so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsFromAWorkerArriveOnTheMainLooperInEveryMode() throws Exception {
        // For each mode, nothing may be recorded while only the worker has run; after idling, all
        // three calls must arrive on the main looper in call order.
        for (int mode = 0; mode < 3; mode++) {
            seen.clear();
            MainThreadDispatcher dispatcher = new MainThreadDispatcher(result, mode);
            Thread worker = new Thread(() -> {
                dispatcher.success(dispatcher.mode);
                dispatcher.error("code", "message", 7);
                dispatcher.notImplemented();
            });
            worker.start();
            worker.join();
            assertTrue(seen.isEmpty());
            idle();
            assertEquals(List.of("success[" + mode + "] on main true", "error[code, message, 7] on main true", "notImplementednull on main true"), seen);
        }
    }

    @Test
    public void modesZeroAndOneRejectANullErrorCodeBeforePosting() {
        // Modes 0 and 1 throw on a null code in the caller's thread, and idling afterwards must
        // show that nothing was posted.
        assertThrows(NullPointerException.class, () -> new MainThreadDispatcher(result, 0).error(null, "message", null));
        assertThrows(NullPointerException.class, () -> new MainThreadDispatcher(result, 1).error(null, "message", null));
        idle();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void valueReachesReceiver() {
        // Kind 1 hands the value source's value to the receiver.
        new CallbackTask(new ValueSource("value"), (Receiver<Object>) seen::add, 1).run();
        assertEquals(List.of("value"), seen);
    }

    @Test
    public void sessionSetupRunsCallbackThenStoresSetupThenIsReady() {
        Session[] session = new Session[1];
        // The ready callback records whether the setup was already stored when it ran.
        session[0] = new Session(() -> seen.add("ready, setup " + (session[0].setup != null)));
        SessionSetup setup = new SessionSetup(() -> seen.add("callback, setup " + (session[0].setup != null)), null, null);
        // Kind 2 is expected to run the setup callback first, then store the setup, then signal
        // ready.
        new CallbackTask(session[0], setup, 2).run();
        assertEquals(List.of("callback, setup false", "ready, setup true"), seen);
        assertSame(setup, session[0].setup);
    }

    /**
     * Builds a session with the given key whose handle is blocked or not.
     */
    private static Session session(Object key, boolean blocked) {
        SessionHandle handle = new SessionHandle();
        handle.blocker = blocked ? "blocker" : null;
        Session session = new Session(null);
        session.setup = new SessionSetup(null, new ValueSource(handle), key);
        return session;
    }

    @Test
    public void activatingASessionDropsItsBlockedKeyAndRefilesTheOthers() {
        SessionManager manager = new SessionManager();
        Session activated = session("activated", true);
        Session other = session("other", false);
        Session blocked = session("blocked", true);
        manager.pending.add(activated);
        manager.active.addAll(List.of(other, blocked));
        manager.byKey.put("activated", activated);
        // Kind 3 with the activated session is expected to empty pending, make all three sessions
        // active, and leave byKey holding only other, the one unblocked session.
        new CallbackTask(manager, activated, 3).run();
        assertTrue(manager.pending.isEmpty());
        assertEquals(Set.of(activated, other, blocked), manager.active);
        assertEquals(Map.of("other", other), manager.byKey);
    }

    @Test
    public void pendingActionsRunInOrderUntilABlockerIsSet() {
        SessionHandle handle = new SessionHandle();
        PendingAction third = new PendingAction(() -> seen.add(3));
        handle.pendingActions.addAll(List.of(new PendingAction(() -> seen.add(1)),
                new PendingAction(() -> handle.blocker = seen.add(2)), third));
        // Kind 2 is expected to run pending actions in order, removing each one, and to stop once
        // the handle is no longer active, leaving the third queued.
        new LifecycleTask(handle, 2).run();
        assertEquals(List.of(1, 2), seen);
        assertEquals(List.of(third), handle.pendingActions);
    }

    @Test
    public void pendingRunnerRunsOnce() {
        PendingRunner runner = new PendingRunner();
        runner.pending = () -> seen.add("ran");
        new LifecycleTask(runner, 3).run();
        // The second run finds pending null and does nothing.
        new LifecycleTask(runner, 3).run();
        assertEquals(List.of("ran"), seen);
        assertNull(runner.pending);
    }

    @Test
    public void launcherListenerIsToldThroughTheDispatcherOnTheMainLooper() {
        ScreenLauncher launcher = new ScreenLauncher(new Dispatcher());
        // Kind 4 sends the listener through the launcher's dispatcher, so nothing is seen until
        // the main looper idles.
        new CallbackTask(launcher, (Listener) seen::add, 4).run();
        assertTrue(seen.isEmpty());
        idle();
        assertEquals(List.of(launcher), seen);
    }

    @Test
    public void savedStateIsRestoredOnce() {
        Bundle state = new Bundle();
        Screen screen = new Screen(new ScreenManager(seen::add), state);
        // Kind 15 is expected to pass the saved bundle to the restorer and clear it, so it can't
        // be restored twice.
        new LifecycleTask(screen, 15).run();
        assertEquals(List.of(state), seen);
        assertNull(screen.savedState);
    }

    @Test
    public void screenHostFailsOnlyWithAListener() {
        ScreenHost host = new ScreenHost();
        // With no listeners kind 16 returns quietly; with one listener it throws an
        // IllegalStateException.
        new LifecycleTask(host, 16).run();
        host.listeners.add("listener");
        assertThrows(IllegalStateException.class, () -> new LifecycleTask(host, 16).run());
    }

    @Test
    public void serialExecutorRunsAllTasksOneAtATimeInOrder() throws Exception {
        SerialExecutor serial = new SerialExecutor(Executors.newFixedThreadPool(4));
        AtomicInteger running = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(50);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            int index = i;
            expected.add(i);
            serial.execute(() -> {
                // A task that finds another one running records -1, so any overlap or reordering
                // breaks the expected list 0 to 49.
                seen.add(running.incrementAndGet() == 1 ? index : -1);
                running.decrementAndGet();
                done.countDown();
            });
        }
        // Ten seconds bounds the wait for all 50 tasks.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(expected, seen);
    }

    @Test
    public void messageHandlerGetsMessageOne() {
        MessageHandler handler = new MessageHandler(Looper.getMainLooper(), message -> seen.add(message.what));
        // Kinds 12 and 13 are each expected to send message 1 to the handler, delivered on idle.
        new LifecycleTask(handler, 12).run();
        new LifecycleTask(handler, 13).run();
        idle();
        assertEquals(List.of(1, 1), seen);
    }

    @Test
    public void processLifecyclePausesThenStopsOnlyWhenNothingIsResumed() {
        // Runs once with no resumed activities and once with one.
        for (int resumed = 0; resumed < 2; resumed++) {
            ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
            owner.registry.setCurrentState(Lifecycle.State.RESUMED);
            owner.resumedCounter = resumed;
            owner.pauseSent = owner.stopSent = false;
            // With nothing resumed, kind 1 is expected to move the registry to CREATED and mark
            // both pause and stop as sent; with one resumed, nothing changes.
            new LifecycleTask(owner, 1).run();
            assertEquals(resumed == 0 ? Lifecycle.State.CREATED : Lifecycle.State.RESUMED, owner.registry.getCurrentState());
            assertEquals(List.of(resumed == 0, resumed == 0), List.of(owner.pauseSent, owner.stopSent));
        }
    }

    /**
     * Sets the fake answer, then runs a kind 20 task for tile (4, 5) at zoom 3 on overlay; the
     * request goes through the fake messenger synchronously.
     */
    private TileTask requestTile(String suffix, Object answer) {
        this.answer = answer;
        TileTask task = new TileTask(new ApiBinding(new CallbackApi(messenger, suffix), "overlay"), 3);
        new CallbackTask(task, new TileLocation(4, 5), 20).run();
        return task;
    }

    @Test
    public void tileRequestGoesOutAndItsAnswerReachesTheTask() {
        TileTask task = requestTile("s", List.of("tile"));
        // A non-empty suffix is appended after a dot.
        assertEquals("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.s", seen.get(0));
        List<?> message = (List<?>) seen.get(1);
        TileLocation location = (TileLocation) message.get(1);
        // The message is expected to be [overlay id, location, zoom].
        assertEquals(List.of("overlay", 4L, 5L, 3L), List.of(message.get(0), location.x, location.y, message.get(2)));
        assertEquals("tile", task.tile);
        assertNull(task.error);
    }

    @Test
    public void tileErrorsReachTheTask() {
        // A three-item answer becomes "code: message"; with an empty suffix the channel name
        // carries no suffix.
        assertEquals("code: message", requestTile("", Arrays.asList("code", "message", null)).error);
        assertEquals("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile", seen.get(0));
        // A single null answer is a null error; a non-list answer is a channel error quoting the
        // channel name.
        assertTrue(requestTile("", Arrays.asList((Object) null)).error.startsWith("null-error: "));
        String error = requestTile("", "not a list").error;
        assertTrue(error, error.startsWith("channel-error: ") && error.contains("getTileOverlayTile'"));
    }

    @Test
    public void notifierSendsTheErrorOnlyWithAChannel() throws Exception {
        Notifier notifier = new Notifier(new Channel(messenger, "notifier", Support.defaultCodec(), null));
        // Kind 13 is expected to send notifyError with the JSON, as a string, over the notifier's
        // channel.
        new CallbackTask(notifier, new JSONObject().put("a", 1), 13).run();
        assertEquals(List.of("notifier", List.of("notifyError", "{\"a\":1}")), seen);
        // Without a channel nothing is sent, so seen keeps its two entries.
        new CallbackTask(new Notifier(null), new JSONObject(), 13).run();
        assertEquals(2, seen.size());
    }

    @Test
    public void engineCallsReachTheEngine() {
        r_2 platform = new r_2();
        platform.e(true);
        // Kind 7 is expected to leave value false.
        new LifecycleTask(platform, 7).run();
        assertFalse(platform.value);
        EngineLoader engine = new EngineLoader(new FlutterLoader());
        // Kind 9 is expected to set the loader's prefetch flag.
        new LifecycleTask(engine, 9).run();
        assertTrue(engine.loader.jni.fontManagerPrefetched);
    }
}
