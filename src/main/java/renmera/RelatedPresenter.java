/*
 * Loads one page of related topic items through the shared CaseScheduler, parses them with
 * DataListItemParser and renders them on the attached HeaderView. onSuccess forwards to onUpdate,
 * so both deliveries render the same way: title, then footer, then subtitle, then the list. Each
 * view call reads getView again, so a view detached partway through simply stops receiving calls.
 */
package renmera;

import android.content.Context;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RelatedPresenter extends BasePresenter2<HeaderView> {
    private final Context context;

    /**
     * Taken from the shared CaseScheduler instance; if it is null, loadPage submits nothing and no
     * callback runs.
     */
    private CaseScheduler model;
    private TopicMoreRepository loader;

    public RelatedPresenter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.model = CaseScheduler.Companion.getInstance();
        this.loader = new TopicMoreRepository(this.context);
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void loadPage(int id1, int id2, int page, boolean isCacheEnabled) {
        TopicMoreRepository.TopicMoreRequest request = new TopicMoreRepository.TopicMoreRequest(id1, id2, page, 1, -1);
        request.setCacheEnabled(isCacheEnabled);
        DataListItemParser responseParser = new DataListItemParser(this.context);
        if (this.model != null) {
            this.model.submit(this.loader, request, responseParser, new UseCase.UseCaseCallback<TopicMoreRepository.TopicMoreResponse>() {
                @Override
                public void onSuccess(TopicMoreRepository.TopicMoreResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    onUpdate(response);
                }

                @Override
                public void onUpdate(TopicMoreRepository.TopicMoreResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    List dataList = response.getList();
                    // A null or empty list shows CODE_DATA_NULL and skips all header text.
                    if (dataList == null || dataList.isEmpty()) {
                        HeaderView view = RelatedPresenter.this.getView();
                        if (view != null) {
                            view.showError(ResultCode.CODE_DATA_NULL);
                            return;
                        }
                        return;
                    }
                    HeaderView view2 = RelatedPresenter.this.getView();
                    if (view2 != null) {
                        view2.showTitle(response.getTitle());
                    }
                    HeaderView view3 = RelatedPresenter.this.getView();
                    if (view3 != null) {
                        view3.showFooter(response.getDescription());
                    }
                    HeaderView view4 = RelatedPresenter.this.getView();
                    if (view4 != null) {
                        view4.showSubtitle(response.getSubtitle());
                    }
                    HeaderView view5 = RelatedPresenter.this.getView();
                    if (view5 != null) {
                        // The list is always reported as a refresh with no further pages.
                        view5.showData(dataList, true, false);
                    }
                }

                @Override
                public void onError(ResultCode errorCode) {
                    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                    HeaderView view = RelatedPresenter.this.getView();
                    if (view != null) {
                        view.showError(errorCode);
                    }
                }
            });
        }
    }
}
