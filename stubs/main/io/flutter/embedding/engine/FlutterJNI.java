// Stand-in for the Flutter engine's FlutterJNI (a host, not served): it only records what it was asked.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean fontManagerPrefetched;

    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}
