/*
 * Wraps a named messenger channel with a codec. send encodes the message, and when a reply handler
 * is given, the raw answer is decoded and handed to it. The second constructor instead carries a
 * font's typeface and metadata, with no channel.
 */
package channels;

import android.graphics.Typeface;

import common.Support;

import handlers.ReplyHandler;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

import lists.Lists;

/** A named channel to the Dart side, or, for an emoji font, its typeface and metadata. */
public final class Channel {
    public final BinaryMessenger messenger;
    public final String name;
    public final Support codec;
    public final Object taskQueue;
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public Channel(BinaryMessenger messenger, String name, Support codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
        this.typeface = null;
        this.metadata = null;
    }

    public Channel(Typeface typeface, ByteBuffer metadata) {
        this.messenger = null;
        this.name = null;
        this.codec = null;
        this.taskQueue = null;
        this.typeface = typeface;
        this.metadata = metadata;
    }

    public void send(Object message, ReplyHandler reply) {
        // With a null handler no reply callback is passed, so an answer is never decoded.
        messenger.send(name, codec.encode(message), reply == null ? null : answer -> reply.reply(codec.decode(answer)));
    }

    public void invokeMethod(String method, Object arguments, ReplyHandler reply) {
        // Method calls go out as a two-item list, method then arguments, for example [notifyError,
        // {"a":1}].
        send(Lists.of(method, arguments), reply);
    }
}
