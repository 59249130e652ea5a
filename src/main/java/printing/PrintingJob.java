/*
 * Pairs a context with the listener told about a print job's progress. printJob is left null by
 * the constructor and set later. The listener receives page pixels, the end of rasterizing, and
 * whether the job finished.
 */
package printing;

import android.content.Context;
import android.print.PrintJob;

/** A print job and the listener told of its progress. */
public final class PrintingJob {
    public final Context context;
    public final Listener listener;
    public PrintJob printJob;

    public PrintingJob(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface Listener {
        void onJobFinished(PrintingJob job, boolean completed, String error);

        void onPageRasterized(PrintingJob job, byte[] rgba, int width, int height);

        void onPageRasterEnd(PrintingJob job, String error);
    }
}
