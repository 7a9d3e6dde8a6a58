/*
 * Receives the editor library's callbacks and forwards each one: named events go to the edit
 * analytics logger, numeric events with a bundle go to the camera log, and key queries are
 * answered from the launcher's key-value store.
 */
package renmera;

import android.os.Bundle;

import com.belsaren.picku.free.MainActivityLauncher;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.fennomex.camera.lite.EditorAppHelper;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsListener implements EditorAppHelper.EditorAppCallback {
    AnalyticsListener() {
    }

    @Override
    public void onMessage(String event) {
        Intrinsics.checkNotNullParameter(event, "event");
        EditAnalytics.logEvent(event);
    }

    @Override
    public String queryValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");

        return MainActivityLauncher.instance.getKeyValue(key);
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        CameraLog.logEvent(event, bundle);
    }
}
