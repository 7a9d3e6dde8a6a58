/*
 * Registers a TricksListener with the tricks manager, so the tricks module gets its resource ids
 * from it.
 */
package renmera;

import com.fennomex.camera.lite.tricks.TricksManager;

public final class TricksInitializer {
    public static final TricksInitializer INSTANCE = new TricksInitializer();

    private TricksInitializer() {
    }
    public final void initTricks() {
        TricksManager.INSTANCE.setListener(new TricksListener());
    }
}
