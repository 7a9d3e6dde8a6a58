/*
 * Binds template resource items into a paged list. Each row's holder gets its own click callback,
 * and a template card event is logged every time a row is bound. A click passes the template id
 * through TemplateClickAction to whatever listener the owner set. The channel id from the owner is
 * written into every logged event; paging comes from LoadMoreAdapter.
 */
package com.belsaren.picku.free.template;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.lite.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import renmera.ResourceItem;
import renmera.StatEvents;
import renmera.TemplateItemViewHolder;
import kotlin.Unit;

public final class TemplateFeedAdapter extends LoadMoreAdapter<ResourceItem> {
    /**
     * Stays -1 until setChannelId is called. It is logged as text, so an unset channel appears as
     * "-1".
     */
    private int channelId = -1;
    /**
     * May be null, in which case template clicks are dropped.
     */
    private Function1<? super String, Unit> itemClickListener;

    public final Function1<String, Unit> getItemClickListener() {
        return (Function1<String, Unit>) itemClickListener;
    }

    public final void setItemClickListener(Function1<? super String, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final int getChannelId() {
        return channelId;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Only template holders receive the item. The logging below runs for any holder type
        // whenever the item exists, so rebinding the same row, for example after scrolling back,
        // logs it again.
        if (viewHolder instanceof TemplateItemViewHolder) {
            var item = getItem(position);
            if (item != null) {
                ((TemplateItemViewHolder) viewHolder).bindTemplate(item);
            }
        }

        var item = getItem(position);
        if (item != null) {
            // Logs channel, template id, recommendation id, position, extra URL, topic and
            // strategy under the "cutout_template" source.
            StatEvents.logTwelveFieldEventA$default(
                "template_card",
                String.valueOf(getChannelId()),
                item.getId(),
                item.getRecId(),
                String.valueOf(position),
                null,
                item.getExtraUrl(),
                String.valueOf(item.getTopicId()),
                item.getStrategy(), "cutout_template", null, null, 3104, null);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        var view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_template_feed_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n" +
            "                R.layout.item_template_feed_item,\n" +
            "                parent, false\n" +
            "            )");
        // Each holder gets a new TemplateClickAction. It reads the listener at click time, so a
        // listener set after holders exist still takes effect.
        return new TemplateItemViewHolder(view, new TemplateClickAction(), null);
    }

    /**
     * An inner class, so it can reach the adapter's current listener.
     */
    final class TemplateClickAction extends Lambda<Unit> implements Function1<String, Unit> {

        TemplateClickAction() {
            super(1);
        }

        @Override
        public Unit invoke(String id) {
            onTemplateClick(id);
            return Unit.INSTANCE;
        }

        public final void onTemplateClick(String id) {
            // Throws if the holder passes a null id.
            Intrinsics.checkNotNullParameter(id, "id");
            var itemClickListener = getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.invoke(id);
            }
        }

    }
}
