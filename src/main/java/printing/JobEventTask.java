package printing;

/** Tells the job's listener of an event; kind 0 is the end of rasterizing. */
public final class JobEventTask implements Runnable {
    public final PrintingJob job;
    public final String error;
    public final int kind;

    public JobEventTask(PrintingJob job, String error, int kind) {
        this.job = job;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Other kinds do nothing.
        if (kind == 0) job.listener.onPageRasterEnd(job, error);
    }
}
