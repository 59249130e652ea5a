/*
 * Serializes channel messages with Java object streams through one shared instance. It also finds
 * a table in a memory-mapped font file by walking the font's table directory.
 */
package common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

/** The channels' message codec, and the reader of an emoji font's metadata. */
public final class Support {
    private static final Support CODEC = new Support();

    public static Support defaultCodec() {
        return CODEC;
    }

    public ByteBuffer encode(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The message and everything it references must be Serializable; any stream failure
        // becomes an IllegalStateException.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object decode(ByteBuffer message) {
        if (message == null) return null;
        // Only the bytes between position and limit are read, and get advances the position, so
        // the buffer is consumed.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ByteBuffer createMetadata(MappedByteBuffer font) throws IOException {
        // The table count is the unsigned 16-bit value at byte 4. Records of 16 bytes start at
        // byte 12, so record 2 begins at 44, with that table's offset at +8 and its length at +12.
        int tables = font.getShort(4) & 0xFFFF;
        for (int i = 0; i < tables; i++) {
            int record = 12 + 16 * i;
            if (font.getInt(record) == 0x6D657461) {
                return font.slice(font.getInt(record + 8), font.getInt(record + 12));
            }
        }
        // Reached only when no record's tag matched.
        throw new IOException("Cannot read metadata.");
    }
}
