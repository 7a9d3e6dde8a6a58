/*
 * Fills the template list request body for one page with the scene id, the start offset and the
 * page size, all captured when getTemplates creates it.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TemplateListParams extends Lambda implements Function1 {
    final String sceneId;
    final long startFrom;
    final int num;

    @Override
    public Object invoke(Object o) {
        fillParams((JSONObject)o);
        return Unit.INSTANCE;
    }

    /**
     * Writes the keys sceneTagId, startFrom and num; for example, ("s1", 0, 20) gives
     * {"sceneTagId":"s1","startFrom":0,"num":20}. A JSONException from put is rethrown without
     * being declared.
     */
    public final void fillParams(JSONObject jsonObject) {
        try {
            Intrinsics.checkNotNullParameter(jsonObject, "it");
            jsonObject.put("sceneTagId", this.sceneId);
            jsonObject.put("startFrom", this.startFrom);
            jsonObject.put("num", this.num);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    TemplateListParams(String sceneId, long startFrom, int num) {
        super(1);
        this.sceneId = sceneId;
        this.startFrom = startFrom;
        this.num = num;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
