/*
 * Base presenter holding an optional view of type T: attachView sets it and detachView clears it,
 * so getView may return null and callers check it first. The load, refresh and start hooks do
 * nothing unless a subclass overrides them.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public abstract class BasePresenter2<T extends BaseView> {
    private boolean loading;
    private T view;

    public final boolean isLoading() {
        return this.loading;
    }

    protected final T getView() {
        return this.view;
    }

    public final void attachView(T baseView) {
        Intrinsics.checkNotNullParameter(baseView, "baseView");
        this.view = baseView;
    }

    public final void detachView() {
        this.view = null;
    }

    public void loadData(int topicId, int categoryId) {
    }

    public void loadPage(int topicId, int categoryId, int page, boolean isCacheEnabled) {
    }

    public void refreshData(int topicId, int categoryId, boolean isCacheEnabled) {
    }

    public void onStart() {
    }
}
