/*
 * Runs the app.tasks classes under Robolectric: each task gets a target, sometimes arguments, and
 * an integer that selects what it does, and is run directly or, for print polling, on a worker
 * thread. Results are read from `told`, which listeners, callbacks and emitters append to, after
 * idle() has run what was posted to the main looper. Most helpers clear `told` first, but
 * loadEmojiFont does not, so its entries pile up within a test.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.provider.FontRequest;
import channels.Channel;
import connectivity.Connectivity;
import connectivity.ConnectivityReceiver;
import fonts.TypefaceCallback;
import host.FontProvider;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import loaders.FontLoader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import printing.PrintingJob;

@RunWith(RobolectricTestRunner.class)
public class PlatformTasksTest {
    /**
     * Entries in the order reported; JUnit 4 makes a new instance per test method, so every test
     * starts with it empty.
     */
    private final List<Object> told = new ArrayList<>();
    /**
     * Each report becomes one string: a finish gives e.g. "true null", and a page gives width x
     * height and then the RGBA length at 4 bytes per pixel, e.g. "250x125 125000".
     */
    private final PrintingJob job = new PrintingJob(RuntimeEnvironment.getApplication(), new PrintingJob.Listener() {
        public void onJobFinished(PrintingJob finished, boolean completed, String error) {
            told.add(completed + " " + error);
        }

        public void onPageRasterized(PrintingJob rasterized, byte[] rgba, int width, int height) {
            told.add(width + "x" + height + " " + rgba.length);
        }

        public void onPageRasterEnd(PrintingJob ended, String error) {
            told.add("end " + error);
        }
    });

    /**
     * A null state builds no PrintJob and leaves printJob as the previous call left it, which that
     * call asserted is null, so the task finds no job.
     */
    private List<Object> poll(Integer state) throws Exception {
        told.clear();
        if (state != null) {
            PrintJobInfo info = new PrintJobInfo();
            info.setState(state);
            job.printJob = ReflectionHelpers.callConstructor(PrintJob.class,
                    ClassParameter.from(PrintJobInfo.class, info), ClassParameter.from(PrintManager.class, null));
        }
        Thread worker = new Thread(new LifecycleTask(job, 6));
        worker.start();
        // The main thread is busy for 250 ms, so two state checks are queued.
        Thread.sleep(250);
        // Nothing posted to the main looper runs unless idle() is called, so it is drained while
        // the worker lives; the idle() after the loop runs what was posted just before the worker
        // ended.
        while (worker.isAlive()) {
            idle();
            Thread.sleep(1);
        }
        idle();
        // The task must drop the job once it has ended, whatever the outcome.
        assertNull(job.printJob);
        return told;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void printJobIsPolledUntilItEndsAndTheListenerToldOnce() throws Exception {
        // One entry per poll shows the listener is told once, however many checks ran.
        assertEquals(List.of("true null"), poll(PrintJobInfo.STATE_COMPLETED));
        assertEquals(List.of("false null"), poll(PrintJobInfo.STATE_CANCELED));
        assertEquals(List.of("false Unable to print"), poll(null));
    }

    /**
     * Code 1 runs synchronously at scale 1.25; null pages means every page, else the listed
     * zero-based indexes.
     */
    private List<Object> rasterize(byte[] pdf, ArrayList<Integer> pages) {
        told.clear();
        new ChannelPostTask(job, pdf, pages, 1.25, 1).run();
        idle();
        return told;
    }

    @Test
    public void pdfPagesAreRasterizedAtTheScaleThenTheEndReported() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(200, 100)));
            document.addPage(new PDPage(new PDRectangle(50, 80)));
            document.save(pdf);
        }
        // A 200x100 page at 1.25 gives 250x125, so 250*125*4 = 125000 bytes; 50x80 gives 62.5x100,
        // truncated to 62, so 62*100*4 = 24800.
        assertEquals(List.of("250x125 125000", "62x100 24800", "end null"), rasterize(pdf.toByteArray(), null));
        assertEquals(List.of("62x100 24800", "end null"), rasterize(pdf.toByteArray(), new ArrayList<>(List.of(1))));
        // Bytes that are not a PDF give no page and one end report with a non-null error.
        List<Object> bad = rasterize("not a pdf".getBytes(), null);
        assertEquals(1, bad.size());
        assertTrue(bad.get(0).toString().startsWith("end ") && !bad.get(0).equals("end null"));
    }

    @Test
    public void typefaceReachesItsCallback() {
        // The cast makes the method reference a TypefaceCallback; code 11 hands the typeface to
        // it.
        new CallbackTask((TypefaceCallback) told::add, Typeface.MONOSPACE, 11).run();
        assertEquals(List.of(Typeface.MONOSPACE), told);
    }

    /** A font with a 'cmap' table and, if asked, a 'meta' table of the bytes 9 to 2. */
    private static File font(boolean withMeta) throws Exception {
        // A 12-byte header, then 16-byte records of tag, checksum, offset and length: data starts
        // at 12 + 2*16 = 44, the cmap record points to 4 bytes at 44 and meta to 8 at 48, ending
        // at 56. Without meta only one record is written, and nothing points to the bytes at 48.
        ByteBuffer font = ByteBuffer.allocate(56);
        font.putInt(0x00010000).putShort((short) (withMeta ? 2 : 1)).putShort((short) 0).putInt(0);
        font.putInt(0x636D6170).putInt(0).putInt(44).putInt(4);
        if (withMeta) font.putInt(0x6D657461).putInt(0).putInt(48).putInt(8);
        font.position(44);
        font.putInt(1).put(new byte[] {9, 8, 7, 6, 5, 4, 3, 2});
        File file = File.createTempFile("font", ".ttf");
        Files.write(file.toPath(), font.array());
        return file;
    }

    private List<Object> loadEmojiFont(File file) {
        // The field is static, so each call replaces the file that every later query and openFile
        // uses.
        FontProvider.font = file;
        ProviderInfo info = new ProviderInfo();
        info.authority = info.packageName = "host.fonts";
        info.name = FontProvider.class.getName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package names match the request's provider package, and the system flag lets the
        // lookup accept the provider without signing certificates, which this request does not
        // give.
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        Robolectric.buildContentProvider(FontProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        FontLoader loader = new FontLoader(RuntimeEnvironment.getApplication(), new FontRequest("host.fonts", "host.fonts", "emoji"),
                new FontLoader.Callback() {
                    public void onLoaded(Channel repo) {
                        told.add(repo);
                    }

                    public void onFailed(Throwable error) {
                        told.add(error.getMessage());
                    }
                });
        // Code 11 runs synchronously; the loader must have dropped its callback once it reported.
        new LifecycleTask(loader, 11).run();
        assertNull(loader.callback);
        return told;
    }

    @Test
    public void emojiFontIsLoadedWithItsMetadata() throws Exception {
        Channel repo = (Channel) loadEmojiFont(font(true)).get(0);
        assertNotNull(repo.typeface);
        assertEquals(ByteBuffer.wrap(new byte[] {9, 8, 7, 6, 5, 4, 3, 2}), repo.metadata);
    }

    @Test
    public void emojiFontFailuresReachOnFailed() throws Exception {
        // With no file the provider answers RESULT_CODE_FONT_NOT_FOUND, which is 1, and the
        // message must carry it as "(1)".
        String notFound = (String) loadEmojiFont(null).get(0);
        assertTrue(notFound, notFound.contains("(1)"));
        // `told` is not cleared between loads, so this second failure, a font without a meta
        // table, lands at index 1.
        assertEquals("Cannot read metadata.", loadEmojiFont(font(false)).get(1));
    }

    @Test
    public void activityIsRecreatedUnlessFinishing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Code 14 recreates the activity: after idle() the controller holds a new instance and the
        // old one is destroyed.
        new LifecycleTask(activity, 14).run();
        idle();
        assertNotSame(activity, controller.get());
        assertTrue(activity.isDestroyed());

        Activity finishing = controller.get();
        finishing.finish();
        new LifecycleTask(finishing, 14).run();
        idle();
        assertSame(finishing, controller.get());
    }

    @Test
    public void streamsAreCopiedForExternalProcesses() throws Exception {
        byte[] bytes = "some bytes".getBytes();
        // Needs cat on the path; readAllBytes returns only once cat exits, which needs code 8 to
        // copy the bytes into its stdin and then close it.
        Process cat = new ProcessBuilder("cat").start();
        new CallbackTask(cat, new ByteArrayInputStream(bytes), 8).run();
        assertArrayEquals(bytes, cat.getInputStream().readAllBytes());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Code 10 with two streams copies input to output; with one stream it reads it to the end,
        // so the next read gives -1.
        new CallbackTask(new ByteArrayInputStream(bytes), out, 10).run();
        assertArrayEquals(bytes, out.toByteArray());

        ByteArrayInputStream drained = new ByteArrayInputStream(bytes);
        new LifecycleTask(drained, 10).run();
        assertEquals(-1, drained.read());
    }

    @Test
    public void totalCountIsTaken() {
        AsyncProcessor processor = new AsyncProcessor();
        // Code 9 starts the count, then stores getTotalCount() in totalCount.
        new CallbackTask(processor, new TotalCounter() {
            long total;

            public void startTotalCount() {
                total = 42;
            }

            public long getTotalCount() {
                return total;
            }
        }, 9).run();
        assertEquals(42, processor.totalCount);
    }

    private List<Object> networkTypes(int... transports) {
        // With no transports the active network info is cleared too, so no network is connected.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) shadowOf(capabilities).addTransportType(transport);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        if (transports.length == 0) shadowOf(manager).setActiveNetworkInfo(null);
        told.clear();
        new LifecycleTask(new ConnectivityReceiver(new Connectivity(manager), told::add), 5).run();
        return told;
    }

    @Test
    public void connectivityChangesReachTheEmitterAsNetworkTypes() {
        ArrayList<String> types = new ArrayList<>(List.of("wifi"));
        // Given a ready list, code 5 emits that same list, so no Connectivity is needed here.
        new CallbackTask(new ConnectivityReceiver(null, told::add), types, 5).run();
        assertEquals(List.of(types), told);
        // Transports given as cellular, vpn, wifi come back as wifi, vpn, mobile; none gives just
        // "none".
        assertEquals(List.of(List.of("wifi", "vpn", "mobile")), networkTypes(NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals(List.of(List.of("none")), networkTypes());
    }
}
