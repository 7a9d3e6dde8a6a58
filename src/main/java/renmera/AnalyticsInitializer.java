/*
 * Connects the editor library's analytics to the app: the editor helper is initialized with the
 * context first, then given an AnalyticsListener that receives its callbacks.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.lite.EditorAppHelper;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsInitializer {

    public static final AnalyticsInitializer INSTANCE = new AnalyticsInitializer();

    private AnalyticsInitializer() {
    }

    public final void initAnalytics(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        EditorAppHelper.init(context);
        EditorAppHelper.setCallback(new AnalyticsListener());
    }
}
