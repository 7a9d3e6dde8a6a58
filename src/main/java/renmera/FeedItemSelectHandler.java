/*
 * Handles a template click from the feed adapter. It looks up the clicked id in the adapter and
 * hands the resulting ResourceItem, which may be null, to the fragment's presenter. A "make"
 * session event is logged only when the lookup found an item.
 */
package renmera;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeedItemSelectHandler extends Lambda implements Function1 {
    final CompletePageAdapter adapter;
    final MineFragment fragment;

    @Override
    public Object invoke(Object obj) {
        // The cast assumes the adapter passes a String id; any other argument type throws
        // ClassCastException before the click is handled.
        handleItemClick((String) obj);
        return Unit.INSTANCE;
    }

    FeedItemSelectHandler(CompletePageAdapter completePageAdapter, MineFragment mineFragment) {
        super(1);
        this.adapter = completePageAdapter;
        this.fragment = mineFragment;
    }

    public final void handleItemClick(String id) {
        Intrinsics.checkNotNullParameter(id, "it");
        ResourceItem resourceItem = this.adapter.findInfoById(id);
        MinePresenter presenter = MineFragment.getFeedPresenter(this.fragment);
        if (presenter != null) {
            presenter.onTemplateClicked(resourceItem);
        }
        if (resourceItem != null) {
            StatEvents.logSessionEvent$default("wode_page", "make", resourceItem.getId(), resourceItem.getRecId(), null, null, resourceItem.getExtraUrl(), String.valueOf(resourceItem.getTopicId()), resourceItem.getStrategy(), "cutout_template", null, null, "feed", 3120, null);
        }
    }
}
