/*
 * Fills the scene list request body for PoseRepository.refreshSceneList with fixed values; one
 * shared instance serves every request.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SceneListParams extends Lambda implements Function1 {
    public static final SceneListParams INSTANCE;

    @Override
    public Object invoke(Object o) {
        fillParams((JSONObject)o);
        return Unit.INSTANCE;
    }

    /**
     * Writes recomType 1, startFrom 0, num -1 and t_num 20 into the given object. Any
     * JSONException from put is rethrown without being declared.
     */
    public final void fillParams(JSONObject jsonObject) {
        try {
            Intrinsics.checkNotNullParameter(jsonObject, "it");
            jsonObject.put("recomType", 1);
            jsonObject.put("startFrom", 0);
            jsonObject.put("num", -1);
            jsonObject.put("t_num", 20);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static {
        SceneListParams instance = new SceneListParams();
        INSTANCE = instance;
    }

    SceneListParams() {
        super(1);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
