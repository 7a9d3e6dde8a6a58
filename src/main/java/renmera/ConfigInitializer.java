/*
 * Initializes the app-wide context holder with the given context together with a new
 * SquareEventTracker.
 */
package renmera;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigInitializer {
    public static final ConfigInitializer INSTANCE = new ConfigInitializer();

    private ConfigInitializer() {
    }

    public final void initConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppContextHolder.INSTANCE.init(context, new SquareEventTracker());
    }
}
