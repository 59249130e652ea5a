package loaders;

import bindings.ApiBinding;

/** A request for one tile; keeps the tile or the error that answers it. */
public final class TileTask {
    public final ApiBinding binding;
    public final long zoom;
    /**
     * Null until a success arrives.
     */
    public Object tile;
    public String error;

    public TileTask(ApiBinding binding, long zoom) {
        this.binding = binding;
        this.zoom = zoom;
    }

    public void success(Object result) {
        tile = result;
    }

    /**
     * Keeps only "code: message"; details are dropped.
     */
    public void error(String code, String message, Object details) {
        error = code + ": " + message;
    }
}
