package fonts;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface TypefaceCallback {
    void onTypeface(Typeface typeface);
}
