/*
 * Logs one material_display event through the store config with the source, ids, data source and
 * trigger, and logs nothing when ids is empty. ResourceTabFragment passes the ids on screen joined
 * by commas.
 */
package renmera;

import com.fennomex.camera.lite.store.StoreSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static utility for tracking material display (exposure) events.
 */
public final class ResourceDisplayTracker {

    public static void trackMaterialDisplay(String ids, String fromSource, int dataSource, String trigger) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        if ((((CharSequence) ids).length() == 0) ? true : false) return;

        StoreSettings.getStoreConfig().logIntEvent("material_display", fromSource, ids, dataSource, trigger);
    }
}
