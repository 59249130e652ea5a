// Stand-in for the Flutter engine's FlutterLoader (a host, not served).
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterLoader {
    public final FlutterJNI jni = new FlutterJNI();
}
