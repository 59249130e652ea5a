package maps;

import java.io.Serializable;

/** The position of a map tile. */
public final class TileLocation implements Serializable {
    /**
     * The class is Serializable so the codec can send it.
     */
    public final long x;
    public final long y;

    public TileLocation(long x, long y) {
        this.x = x;
        this.y = y;
    }
}
