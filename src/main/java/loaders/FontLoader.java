/*
 * Fetches a font from the platform font provider and returns the first match's result code and
 * uri. cleanUp drops the callback while holding the lock.
 */
package loaders;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

import channels.Channel;

import core.FontResult;

/** Loads an emoji font from the font provider and hands the result to its callback. */
public final class FontLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public Callback callback;

    public FontLoader(Context context, FontRequest request, Callback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public FontResult fetchFont() throws Exception {
        // No cancellation signal is passed.
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        FontsContract.FontInfo[] fonts = result.getFonts();
        // A non-OK status, null fonts or an empty list all fail the same way, with the status code
        // in the message; after that only the first font is used.
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        return new FontResult(fonts[0].getResultCode(), fonts[0].getUri());
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }

    public interface Callback {
        void onLoaded(Channel repo);

        void onFailed(Throwable error);
    }
}
