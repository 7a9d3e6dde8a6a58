/*
 * Response callback for the scene list request sent by PoseRepository.refreshSceneList. It saves a
 * JSON object response whose "total" is positive to the cache file and then records the save time
 * in prefs, which refreshSceneList checks against its one-hour window.
 */
package renmera;

import com.fennomex.camera.lite.utils.StorageUtils;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SceneListHandler extends Lambda implements Function1 {
    public static final SceneListHandler INSTANCE;

    @Override
    public Object invoke(Object o) {
        handleResponse(o);
        return Unit.INSTANCE;
    }

    public final void handleResponse(Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The file is written before the time is stamped. A non-object response, or a total of 0
        // or less, leaves both the file and the time as they were.
        if (it instanceof JSONObject && ((JSONObject)it).optInt("total") > 0) {
            StorageUtils.writeInternalFile(SdkFacade.getApplication(), it.toString(), "POSE_cache_file.json");
            PoseRepository.getPrefs().edit().putLong("sp_k_s_d_t", System.currentTimeMillis()).apply();
        }
    }

    static {
        SceneListHandler instance = new SceneListHandler();
        INSTANCE = instance;
    }

    SceneListHandler() {
        super(1);
    }
}
