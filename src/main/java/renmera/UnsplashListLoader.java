/*
 * Wraps the base parser's items into a single category: build returns the ResourceItem made by
 * toListItem for each resource record, and parseList groups a non-empty parsed list under one
 * ResourceCategory with id 2000000 titled "Powered By Unsplash".
 */
package renmera;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class UnsplashListLoader extends AbstractResourceListParser {
    public UnsplashListLoader(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public Object build(AbstractResourceListParser.ResourceData unsplashBean) {
        return toListItem(unsplashBean);
    }

    @Override
    public List<?> parseList(JSONObject jsonObject, boolean isCacheEnabled) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        List<?> list = super.parseList(jsonObject, isCacheEnabled);
        ArrayList data = new ArrayList();
        // An empty parsed list gives an empty outer list, not a category without items.
        if (!((Collection) list).isEmpty()) {
            data.add(new ResourceCategory(2000000, "Powered By Unsplash", "", "", "", (List) list));
        }
        return data;
    }

    public ResourceItem toListItem(AbstractResourceListParser<ResourceItem>.ResourceData unsplashBean) {
        Intrinsics.checkNotNullParameter(unsplashBean, "unsplashBean");
        // Copies id, author, title, description, resource, preview, file flag and file path from
        // the record; the fixed 2000000 and "Unsplash" arguments tag every item the same way.
        return new ResourceItem(unsplashBean.getId(), 2000000, "Unsplash", 2000000, unsplashBean.getAuthor(), unsplashBean.getTitle(),
                unsplashBean.getDes(), unsplashBean.getRes(), unsplashBean.getPreview(), unsplashBean.getHasFile(), unsplashBean.getFilePath(), MaterialType.NORMAL, 0,
                0, null, null, 32768, null);
    }
}
