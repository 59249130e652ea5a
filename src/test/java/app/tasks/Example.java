/*
 * Shows a mode 0 main-thread dispatcher receiving a success and an error from a worker thread. The
 * printed lines appear only once the main looper is idled.
 */
package app.tasks;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import replies.ReplyResult;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        MainThreadDispatcher dispatcher = new MainThreadDispatcher(new ReplyResult() {
            public void success(Object result) {
                System.out.println("success: " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println("error: " + code + ", " + message + ", " + details);
            }

            public void notImplemented() {
                System.out.println("not implemented");
            }
        }, 0);
        // Both calls are made off the main thread.
        Thread worker = new Thread(() -> {
            dispatcher.success("42");
            dispatcher.error("bad-input", "no such item", null);
        });
        worker.start();
        // Joining ensures both calls were made before the looper is idled.
        worker.join();
        // Idling runs the posted results, printing "success: 42" then "error: bad-input, no such
        // item, null".
        shadowOf(Looper.getMainLooper()).idle();
    }
}
