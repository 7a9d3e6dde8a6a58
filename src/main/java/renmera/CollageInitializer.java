/*
 * Hooks the collage module into the app by registering an event watcher and a CollageListener; the
 * listener gets the application context, so it holds no activity.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.lite.puzzle.PuzzleGlobals;
import kotlin.jvm.internal.Intrinsics;

public final class CollageInitializer {
    public static final CollageInitializer INSTANCE = new CollageInitializer();

    private CollageInitializer() {
    }

    public final void initCollage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PuzzleGlobals.Companion.registerWatcher(new SquareEventTracker());
        PuzzleGlobals.Companion.registerCallback(new CollageListener(context.getApplicationContext()));
    }
}
