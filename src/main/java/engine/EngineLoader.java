/*
 * Holds one FlutterLoader, fixed at construction, for work on the Flutter engine.
 */
package engine;

import io.flutter.embedding.engine.loader.FlutterLoader;

/** Loads the Flutter engine. */
public final class EngineLoader {
    public final FlutterLoader loader;

    public EngineLoader(FlutterLoader loader) {
        this.loader = loader;
    }
}
