/*
 * Hosts the search page. It sets the search layout and takes a source and an optional deep link
 * from its arguments. It switches the search box's page-visible state as the fragment starts and
 * stops, and on resume reports the page opened with the resolved source.
 */
package renmera;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fennomex.camera.base.BaseFragment;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchFragment extends BaseFragment {
    private String formSource;

    @Override
    protected void onCreateSetup(Bundle bundle) {
        super.onCreateSetup(bundle);
        setContentLayout(R.layout.fragment_search);
        // Arguments are parsed after the content layout is set, because parsing may write the
        // keyword into the search box.
        parseArguments(getArguments());
    }

    @Override
    protected void onResumeSearch() {
        super.onResumeSearch();
        // formSource is null when no arguments were given.
        ReportHelper2.reportOpen("search_page", this.formSource);
    }

    @Override
    protected void onStartSearchBox() {
        super.onStartSearchBox();
        View view = getView();
        ((SearchBoxView) (view == null ? null : view.findViewById(R.id.search_box_view))).setSearchPageVisible(true);
    }

    @Override
    protected void onStopSearchBox() {
        super.onStopSearchBox();
        View view = getView();
        ((SearchBoxView) (view == null ? null : view.findViewById(R.id.search_box_view))).setSearchPageVisible(false);
    }

    /**
     * form_source from the arguments is the default, and a form_source query parameter in
     * extra_uri overrides it. A non-blank keyword from the link is written into the search box
     * found through getView().
     */
    private final void parseArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        this.formSource = bundle.getString("form_source");
        String string = bundle.getString("extra_uri");
        if (string == null) {
            return;
        }
        Uri parse = Uri.parse(string);
        Intrinsics.checkNotNullExpressionValue(parse, "parse(deepLinkStr)");
        SearchUriParser searchUriParser = new SearchUriParser(parse);
        String searchPosId = searchUriParser.getSearchPosId();
        if (searchPosId != null) {
            this.formSource = searchPosId;
        }
        CharSequence keyword = searchUriParser.getKeyword();
        if (keyword != null && !StringsKt.isBlank(keyword)) {
            View view = getView();
            SearchBoxView searchBoxView = (SearchBoxView) (view == null ? null : view.findViewById(R.id.search_box_view));
            String keywordText = searchUriParser.getKeyword();
            searchBoxView.setKeyword(keywordText == null ? "" : keywordText);
        }
    }
}
