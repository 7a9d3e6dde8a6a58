/*
 * Pages through a topic's items for a BaseView. refreshData resets page to 1 and requests the
 * first page with the caller's cache flag, while loadData advances page and requests the next one.
 * Both submit a TopicRequest to the shared CaseScheduler with a CachedDataItemListParser keyed by
 * id2, and their callbacks report to whatever view is attached when they run. loading2 is shared
 * by both paths; isLoading only decides whether debug lines are logged.
 */
package renmera;

import android.content.Context;
import android.util.Log;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Paged topic loader. loading2 keeps requests from overlapping, and pages hold 7 items. Every
 * callback clears loading2, except onSuccess during a refresh.
 */
public final class TopicPresenter extends BasePresenter2<BaseView> {
    /**
     * Set on submit and cleared by the callbacks; while it is true, both loadData and refreshData
     * return at once without sending a request.
     */
    private boolean loading2;
    private final Context context;
    private int page;
    private int pageSize;
    private CaseScheduler model;
    private TopicRepository loader;

    public TopicPresenter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Starts at 1, so a loadData call before any refresh requests page 2.
        this.page = 1;
        this.pageSize = 7;
        this.model = CaseScheduler.Companion.getInstance();
        this.loader = new TopicRepository(this.context);
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void loadData(int id1, int id2) {
        // A call made while a request is pending is dropped, not queued.
        if (this.loading2) {
            if (isLoading()) {
                Log.d("xx", "++++++正在加载数据++++++");
            }
            return;
        }
        // The flag is set before submit in both paths, so a callback that runs during submit still
        // leaves it cleared.
        this.loading2 = true;
        // page advances before the request and is only set back by refreshData; after a refresh,
        // two loadData calls request pages 2 and 3, and a page whose request failed is not
        // requested again.
        this.page++;
        TopicRepository.TopicRequest request = new TopicRepository.TopicRequest(id1, id2, this.page, this.pageSize, -1);
        CachedDataItemListParser responseParser = new CachedDataItemListParser(this.context, id2);
        if (this.model != null) {
            this.model.submit(this.loader, request, responseParser, new UseCase.UseCaseCallback<TopicRepository.TopicResponse>() {
                @Override
                public void onUpdate(TopicRepository.TopicResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    List dataList = response.getList();
                    if (dataList == null || dataList.isEmpty()) {
                        BaseView view = TopicPresenter.this.getView();
                        if (view != null) {
                            view.showError(ResultCode.CODE_DATA_NULL);
                        }
                    } else {
                        BaseView view = TopicPresenter.this.getView();
                        if (view != null) {
                            // Next pages are shown with isRefresh false and hasMore true.
                            view.showData(dataList, false, true);
                        }
                    }
                    TopicPresenter.this.loading2 = false;
                }

                @Override
                public void onError(ResultCode errorCode) {
                    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                    BaseView view = TopicPresenter.this.getView();
                    if (view != null) {
                        view.showError(errorCode);
                    }
                    TopicPresenter.this.loading2 = false;
                }

                // This path ignores onSuccess, so results reach the view only through onUpdate,
                // and loading2 stays set until onUpdate or onError runs.
                @Override
                public void onSuccess(TopicRepository.TopicResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                }
            });
        }
    }

    @Override
    public void refreshData(int id1, int id2, boolean isCacheEnabled) {
        if (this.loading2) {
            // The flag only controls the debug log; the early return happens either way.
            if (isLoading()) {
                Log.d("xx", "++++++正在加载数据++++++");
            }
            return;
        }
        if (isLoading()) {
            Log.d("xx", "++++++++++++专题 refreshTopic++++++id1=" + id1 + "++++++d2=" + id2 + "++++++=");
        }
        // Reset before the request is built, so a refresh always asks for page 1 and later
        // loadData calls continue from page 2.
        this.page = 1;
        TopicRepository.TopicRequest request = new TopicRepository.TopicRequest(id1, id2, this.page, this.pageSize, -1);
        request.setCacheEnabled(isCacheEnabled);
        CachedDataItemListParser responseParser = new CachedDataItemListParser(this.context, id2);
        this.loading2 = true;
        if (this.model != null) {
            this.model.submit(this.loader, request, responseParser, new UseCase.UseCaseCallback<TopicRepository.TopicResponse>() {
                @Override
                public void onSuccess(TopicRepository.TopicResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // When the server reports no more pages, loading2 stays true, which keeps
                    // loadData from requesting beyond the last page. For example, hasMore false
                    // gives loading2 true. A later onUpdate or onError clears the flag again.
                    TopicPresenter.this.loading2 = !response.getHasMore();
                    List dataList = response.getList();
                    // An empty list shows CODE_DATA_NULL, but loading2 still follows hasMore, so
                    // an empty last page also blocks loadData.
                    if (dataList == null || dataList.isEmpty()) {
                        BaseView view = TopicPresenter.this.getView();
                        if (view != null) {
                            view.showError(ResultCode.CODE_DATA_NULL);
                        }
                    } else {
                        BaseView view = TopicPresenter.this.getView();
                        if (view != null) {
                            view.showData(dataList, true, response.getHasMore());
                        }
                    }
                }

                @Override
                public void onUpdate(TopicRepository.TopicResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    List dataList = response.getList();
                    if (dataList == null || dataList.isEmpty()) {
                        BaseView view = TopicPresenter.this.getView();
                        if (view != null) {
                            view.showError(ResultCode.CODE_DATA_NULL);
                        }
                    } else {
                        BaseView view = TopicPresenter.this.getView();
                        if (view != null) {
                            // Unlike onSuccess, this path always reports hasMore true.
                            view.showData(dataList, true, true);
                        }
                    }
                    TopicPresenter.this.loading2 = false;
                }

                @Override
                public void onError(ResultCode errorCode) {
                    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                    BaseView view = TopicPresenter.this.getView();
                    if (view != null) {
                        view.showError(errorCode);
                    }
                    TopicPresenter.this.loading2 = false;
                }
            });
        }
    }

}
