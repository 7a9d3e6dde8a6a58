/*
 * Turns a template list response into the PageResult that PoseRepository.getTemplates supplies,
 * and returns that same object. For the first page (startFrom 0) it also passes the raw response
 * to the repository, which stores it only when sceneId matches the first cached scene.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TemplateListHandler extends Lambda implements Function1 {
    final PageResult<PoseTemplate> result;
    final long startFrom;
    final String sceneId;

    @Override
    public Object invoke(Object o) {
        return handleResponse(o);
    }

    public final PageResult<PoseTemplate> handleResponse(Object it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A non-object response, or one without a "list" array, returns result with none of its
        // setters called.
        if (it instanceof JSONObject) {
            JSONObject captured = (JSONObject)it;
            JSONArray jsonArray = captured.optJSONArray("list");
            if (jsonArray != null) {
                List<PoseTemplate> templates = new ArrayList<>();
                int i = 0;
                for (int ii = jsonArray.length(); i < ii; ++i) {
                    JSONObject value = jsonArray.optJSONObject(i);
                    // Null entries are skipped here, whereas the cache path in getTemplates adds a
                    // default template for each of them.
                    if (value != null) {
                        templates.add(new PoseTemplate(value));
                    }
                }

                result.setItems(templates);
                result.setTotal(captured.optInt("total"));
                result.setIsEnd(captured.optInt("isEnd") == 1);
                result.setNextFrom(captured.optLong("nextFrom"));
                if (startFrom == 0) {
                    PoseRepository.cacheTemplatesFor(PoseRepository.INSTANCE, sceneId, captured);
                }
            }
        }

        return this.result;
    }

    TemplateListHandler(PageResult<PoseTemplate> pageResult, long startFrom, String sceneId) {
        super(1);
        this.result = pageResult;
        this.startFrom = startFrom;
        this.sceneId = sceneId;
    }
}
