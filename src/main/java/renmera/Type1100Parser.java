/*
 * Picks one category out of a parsed response: JsonCategoryParser splits the JSON into sections,
 * and the items of the first section with classify id 1100000 are returned.
 */
package renmera;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class Type1100Parser implements JsonListParser {
    private final Context context;

    private JsonCategoryParser parser;

    public Type1100Parser(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.parser = new JsonCategoryParser(context);
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public List<CategoryInfo> parseList(JSONObject jsonObject, boolean isCacheEnabled) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        ArrayList result = new ArrayList();
        // A null parser or a null section list yields an empty list rather than null.
        List<CategoryInfo> sections = this.parser == null ? null : this.parser.parseList(jsonObject, isCacheEnabled);
        if (sections != null) {
            int count = sections.size();
            for (int i = 0; i < count; i++) {
                CategoryInfo section = sections.get(i);
                int type = section.getClassifyId();
                // Returns at the first match, so later sections with the same id are ignored; for
                // example, ids [800000, 1100000] give the second section's items.
                if (type == 1100000) {
                    result.addAll(section.getList());
                    return result;
                }
            }
        }
        return result;
    }
}
