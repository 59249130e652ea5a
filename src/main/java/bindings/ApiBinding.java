package bindings;

import maps.CallbackApi;

/** Binds a tile overlay's id to the API that serves its tiles. */
public final class ApiBinding {
    public final CallbackApi api;
    /**
     * Sent as the first argument of each tile request.
     */
    public final String id;

    public ApiBinding(CallbackApi api, String id) {
        this.api = api;
        this.id = id;
    }
}
