// Stand-in for Tika's ExternalEmbedder: the served tika-core lacks this member.
package org.apache.tika.embedder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalEmbedder {
    public static void a(InputStream in, OutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException ignored) {
            // A closed stream ends the copy.
        }
    }
}
