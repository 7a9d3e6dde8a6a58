/*
 * Pages search results into a SearchBoxView. search resets to page 1 and requests a refresh.
 * loadMore asks for the next page unless a load-more is already running or the last page came back
 * short. Requests go through CaseScheduler with a page size of 20. Replies return through
 * onSuccess or onUpdate and onError, which share the isRefresh, isLoadingMore, isNoMore and
 * currentPageNo state.
 */
package renmera;

import android.content.Context;
import android.util.Log;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchPresenter extends BasePresenter2<SearchBoxView> implements UseCase.UseCaseCallback<SearchLoader.SearchResult> {
    public static final Companion companion = new Companion(null);

    private final Context context;
    private final SearchLoader model;
    /**
     * Records the kind of the latest request. It decides whether results replace or append and
     * whether an error reaches the view.
     */
    private boolean isRefresh;
    private boolean isLoadingMore;
    private boolean isNoMore;
    private int currentPageNo;

    public SearchPresenter(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.model = new SearchLoader(this.context);
        this.isRefresh = true;
        this.currentPageNo = 1;
    }

    private void requestPage(String searchContent, int pageNo, boolean isRefresh) {
        this.isRefresh = isRefresh;
        // The page size of 20 here must match the threshold in onUpdate that detects the last
        // page.
        CaseScheduler.Companion.getInstance().submit(this.model,
                (UseCase.Request2) new SearchLoader.SearchParams(pageNo, 20, searchContent),
                (JsonListParser) new UnsplashPhotoLoader(this.context), (UseCase.UseCaseCallback) this);
    }

    public final void search(String searchContent) {
        Intrinsics.checkNotNullParameter(searchContent, "searchContent");
        this.currentPageNo = 1;
        this.isNoMore = false;
        this.isLoadingMore = false;
        requestPage(searchContent, 1, true);
    }

    public final void loadMore(String searchContent) {
        Intrinsics.checkNotNullParameter(searchContent, "searchContent");
        // isLoading() only gates this debug log, not the request.
        if (isLoading()) {
            Log.d("SearchPresenter", "loadMore() [searchContent]== " + searchContent + "  mCurrentPageNo== " + this.currentPageNo + "  mIsNoMore== " + this.isNoMore + "  mIsLoadingMore== " + this.isLoadingMore);
        }
        if (this.isLoadingMore || this.isNoMore) {
            return;
        }
        this.isLoadingMore = true;

        // The page number rises before the request. For example, after page 1 the request is for
        // page 2. onError steps it back if that request fails.
        int pageNo = ++currentPageNo;
        requestPage(searchContent, pageNo, false);
    }

    @Override
    public void onSuccess(SearchLoader.SearchResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // A success and an update are handled the same way.
        onUpdate(response);
    }

    @Override
    public void onUpdate(SearchLoader.SearchResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (isLoading()) {
            Log.d("SearchPresenter", "onSuccess() [page size]== " + response.getPageSize() + "  [totalCount]== " + response.getTotalCount() + "  searchContentList size== " + response.getSearchResults().size() + "  currentPageNo== " + response.getCurrentPageNo());
        }
        SearchBoxView view = getView();

        if (view != null) {
            // The refresh flag lets the view replace the list on a new search and append on
            // load-more. The third argument is always false.
            view.showData(response.getSearchResults(), this.isRefresh, false);
        }

        // A page shorter than 20 ends paging. A full page of 20 keeps loadMore enabled, and if the
        // next page comes back empty, that empty page sets the flag.
        if (response.getSearchResults().size() < 20) {
            this.isNoMore = true;
        }
        this.isLoadingMore = false;
    }

    @Override
    public void onError(ResultCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        if (isLoading()) {
            Log.d("SearchPresenter", Intrinsics.stringPlus("onError() [errorCode]== ", errorCode));
        }
        this.isLoadingMore = false;
        // Only a refresh failure reaches the view. A load-more failure clears the flag and steps
        // the page counter back so another attempt retries the same page.
        if (this.isRefresh) {
            SearchBoxView view = getView();
            if (view != null) {
                view.showError(errorCode);
            }
        } else {
            // Example: a failed load-more of page 3 returns currentPageNo to 2, so the next
            // loadMore asks for page 3 again.
            this.currentPageNo--;
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
