/*
 * Acts as the load-more callback that the template feed adapter runs. It asks the fragment's
 * presenter for the next page. The exception is a list of five items or fewer while no pull
 * refresh is running: then it tells the fragment that loading finished with hasData false, and no
 * page is requested.
 */
package com.belsaren.picku.free.template;

import com.fennomex.camera.lite.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import renmera.PullRefreshLayout;
import renmera.RefreshLoadMoreView;
import renmera.TagTemplateFeedPresenter;
import kotlin.Unit;

final class LoadMoreAction extends Lambda<Unit> implements Function0<Unit> {
    final TemplateFeedAdapter adapter;
    final TemplateFeedFragment fragment;

    @Override
    public Unit invoke() {
        loadMore();
        return Unit.INSTANCE;
    }

    public final void loadMore() {
        // Example: with 3 items and an idle refresh layout, the load ends without a fetch. With 3
        // items during a pull refresh, or with 6 items, the presenter loads the next page.
        if (adapter.getItemCount() <= 5) {
            var view = fragment.getView();
            PullRefreshLayout pullRefreshLayout = view != null ? view.findViewById(R.id.refresh_layout) : null;
            // Comparing with Boolean true makes a missing view or refresh layout count the same as
            // not refreshing.
            if (Boolean.valueOf(true).equals(pullRefreshLayout != null ? Boolean.valueOf(pullRefreshLayout.isRefreshInProgress()) : null)) {
                TagTemplateFeedPresenter localPresenter = TemplateFeedFragment.getPresenter(fragment);
                if (localPresenter != null) {
                    localPresenter.loadMore();
                }

            } else {
                RefreshLoadMoreView.Defaults.onLoadMoreComplete$default(fragment, false, null, 2, null);
            }
        } else {
            TagTemplateFeedPresenter localPresenter = TemplateFeedFragment.getPresenter(fragment);
            if (localPresenter != null) {
                localPresenter.loadMore();
            }
        }

    }

    LoadMoreAction(TemplateFeedAdapter adapter, TemplateFeedFragment fragment) {
        super(0);
        this.adapter = adapter;
        this.fragment = fragment;
    }
}
