/*
 * Hands one rasterized page's pixels and size to the job's listener when run.
 */
package printing;

import java.nio.ByteBuffer;

/** Hands one rasterized page to the job's listener. */
public final class PageRasterTask implements Runnable {
    public final PrintingJob job;
    public final ByteBuffer buffer;
    public final int width;
    public final int height;

    public PageRasterTask(PrintingJob job, ByteBuffer buffer, int width, int height) {
        this.job = job;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // array() needs a heap buffer with an accessible backing array, and it passes the whole
        // array regardless of position and limit.
        job.listener.onPageRasterized(job, buffer.array(), width, height);
    }
}
