/*
 * Returns the items of the first category section whose classify id is 900000, after checking that
 * the response has a data array. The sections come from JsonCategoryParser, and no match gives an
 * empty list.
 */
package renmera;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class TypedSectionParser implements JsonListParser {
    private final Context context;
    private final int type;

    private JsonCategoryParser parser;

    public TypedSectionParser(Context context, int type) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.type = type;
        this.parser = new JsonCategoryParser(context);
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public List<CategoryInfo> parseList(JSONObject jsonObject, boolean isCacheEnabled) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // optJSONArray gives null when data is missing or is not an array, and the empty list is
        // then returned before the category parser runs.
        JSONArray dataJsonArray = jsonObject.optJSONArray("data");
        ArrayList result = new ArrayList();
        if (dataJsonArray == null) {
            return result;
        }
        List<CategoryInfo> sections = this.parser == null ? null : this.parser.parseList(jsonObject, isCacheEnabled);
        if (sections != null) {
            int count = sections.size();
            for (int i = 0; i < count; i++) {
                CategoryInfo section = sections.get(i);
                int type = section.getClassifyId();
                // Only the first section with id 900000 counts; later duplicates are ignored, and
                // a null section list gives an empty result.
                if (type == 900000) {
                    result.addAll(section.getList());
                    return result;
                }
            }
        }
        return result;
    }
}
