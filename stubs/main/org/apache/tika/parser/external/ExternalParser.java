// Stand-in for Tika's ExternalParser: the served tika-core lacks these members.
package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tika.embedder.ExternalEmbedder;

public class ExternalParser {
    public static void a(InputStream stream) {
        ExternalEmbedder.a(stream, OutputStream.nullOutputStream());
    }

    public static void b(Process process, InputStream stream) {
        OutputStream stdin = process.getOutputStream();
        ExternalEmbedder.a(stream, stdin);
        try {
            stdin.close();
        } catch (IOException ignored) {
        }
    }
}
