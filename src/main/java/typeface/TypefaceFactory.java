/*
 * Builds a styled typeface from the first font the font provider returned.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import core.FontResult;

import java.io.IOException;

/** Builds typefaces from fonts that the font provider serves. */
public class TypefaceFactory {
    public static final TypefaceFactory impl = new TypefaceFactory();

    public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
        // Only the first font's uri is opened; a null descriptor or an IOException gives null.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            if (descriptor == null) return null;
            Typeface typeface = new Typeface.Builder(descriptor.getFileDescriptor()).build();
            // Typeface.create applies the requested style to the face built from the file.
            return typeface == null ? null : Typeface.create(typeface, style);
        } catch (IOException e) {
            return null;
        }
    }
}
