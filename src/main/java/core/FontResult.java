package core;

import android.net.Uri;

/** A font found by the font provider: its result code and where to read it. */
public final class FontResult {
    /**
     * Taken from the first font of the provider's result.
     */
    public final int resultCode;
    public final Uri uri;

    public FontResult(int resultCode, Uri uri) {
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
