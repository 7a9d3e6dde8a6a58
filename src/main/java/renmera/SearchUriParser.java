/*
 * Pulls the keyword and form_source query parameters from a search deep link. Both stay null when
 * the URI has no path or lacks the parameter.
 */
package renmera;

import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public final class SearchUriParser {
    private String keyword;
    private String searchPosId;

    public SearchUriParser(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String path = uri.getPath();
        if (path == null) {
            return;
        }
        this.keyword = uri.getQueryParameter("keyword");
        this.searchPosId = uri.getQueryParameter("form_source");
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final String getSearchPosId() {
        return this.searchPosId;
    }
}
