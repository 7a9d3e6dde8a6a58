/*
 * Gives the text module's watcher manager a new SquareEventTracker as its watcher.
 */
package renmera;

import com.abc.camera.text.WatcherManager;

public final class TextEngineInitializer {
    public static final TextEngineInitializer INSTANCE = new TextEngineInitializer();

    private TextEngineInitializer() {
    }

    public final void initTextEngine() {
        WatcherManager.INSTANCE.setWatcher(new SquareEventTracker());
    }
}
