/*
 * Forwards an error result to a MainThreadDispatcher's messenger, or rasterizes pages of an
 * in-memory PDF for a printing job. The rasterizing kind writes the bytes to a cache file, opens
 * it with PdfRenderer, and posts one PageRasterTask per page to the main looper, followed by a
 * JobEventTask. On an IOException it instead posts a JobEventTask that carries the error message.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import printing.JobEventTask;
import printing.PageRasterTask;
import printing.PrintingJob;

/**
 * Runnable that either forwards an error to a dispatcher's result or renders
 * the pages of a PDF document for a printing job, depending on its kind.
 */
public final class ChannelPostTask implements Runnable {
    public final Serializable arg1;
    public final Serializable arg2;
    public final Object extra;
    public final Object target;
    public final int kind;

    public ChannelPostTask(Object target, Serializable arg1, Serializable arg2, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.extra = extra;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            // Kinds 0, 2 and the default branch, which kind 3 reaches, all pass the channel,
            // method and data to messenger.error; MainThreadDispatcher chooses among them by its
            // mode.
            case 0: ((MainThreadDispatcher)target).messenger.error((String)arg1, (String)arg2, extra); break;
            case 1:
                PrintingJob job = (PrintingJob)target;
                byte[] data = (byte[])arg1;
                ArrayList<Integer> pages = (ArrayList<Integer>)arg2;
                Double scale = (Double)extra;

                try {
                    File tempFile = File.createTempFile("printing", null, job.context.getCacheDir());
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    fileOutputStream.write(data);
                    fileOutputStream.close();

                    FileInputStream fileInputStream = new FileInputStream(tempFile);
                    ParcelFileDescriptor fileDescriptor;
                    // PdfRenderer takes a ParcelFileDescriptor, so the stream's descriptor is
                    // duplicated. If opening fails, both are closed and the IOException goes on to
                    // the outer catch.
                    fileDescriptor = ParcelFileDescriptor.dup(fileInputStream.getFD());
                    PdfRenderer pdfRenderer;
                    try {
                        pdfRenderer = new PdfRenderer(fileDescriptor);
                    } catch (IOException e) {
                        fileDescriptor.close();
                        fileInputStream.close();
                        throw e;
                    }

                    // The file is deleted once the renderer is open; the descriptors that are
                    // already open can still read its contents.
                    if (!tempFile.delete()) {
                        Log.e("PDF", "Unable to delete temporary file");
                    }

                    // A null page list renders every page in order. Otherwise the list supplies
                    // page indices, so [2, 0] renders page 2 and then page 0.
                    int pages_to_print = pages != null ? pages.size() : pdfRenderer.getPageCount();

                    for (int index = 0; index < pages_to_print; index++) {
                        PdfRenderer.Page page = pdfRenderer.openPage(pages == null ? index : pages.get(index));

                        // Sizes are truncated after scaling: a 612 by 792 page at scale 2.0 gives
                        // a 1224 by 1584 bitmap, and the matrix scales the drawing to match.
                        int width = Double.valueOf(page.getWidth() * scale).intValue();
                        int height = Double.valueOf(page.getHeight() * scale).intValue();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale.floatValue(), scale.floatValue());
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();

                        // ARGB_8888 takes four bytes per pixel, so the 1224 by 1584 example needs
                        // 7,755,264 bytes. The bitmap is recycled once its pixels have been copied
                        // out.
                        ByteBuffer buffer = ByteBuffer.allocate(width * 4 * height);
                        bitmap.copyPixelsToBuffer(buffer);
                        bitmap.recycle();

                        new Handler(Looper.getMainLooper()).post(new PageRasterTask(job, buffer, width, height));
                    }

                    pdfRenderer.close();
                    fileInputStream.close();
                    // This is posted after every page, so on the main looper the completion event
                    // with a null message comes after all the page rasters.
                    new Handler(Looper.getMainLooper()).post(new JobEventTask(job, null, 0));

                } catch (IOException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new JobEventTask(job, e.getMessage(), 0));
                }
                break;
            case 2: ((MainThreadDispatcher)target).messenger.error((String)arg1, (String)arg2, extra); break;
            default: ((MainThreadDispatcher)target).messenger.error((String)arg1, (String)arg2, extra);
        }
    }
}
