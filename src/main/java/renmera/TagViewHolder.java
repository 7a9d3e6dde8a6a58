/*
 * Binds a full-width row that holds a list of tags, each one a PromotionBanner shown by a
 * TopTagAdapter. The constructor makes the row span every column under a staggered grid, builds
 * the adapter with a TagClickListener, attaches it to the rv_tag list and stores it. setTags then
 * replaces the adapter's data. A tap on a tag opens the banner with the label
 * "template_feeds_page", sends two analytics events and reports this row's position to the outer
 * callback.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belsaren.picku.free.helper.EditAnalytics;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TagViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private TopTagAdapter adapter;
    private final Function1<Integer, Unit> callback;
    private final RecyclerView tagList;

    public TagViewHolder(View view, Function1<? super Integer, Unit> onItemClick) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "v");
        this.callback = (Function1<Integer, Unit>) onItemClick;
        this.tagList = itemView.findViewById(R.id.rv_tag);

        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams layoutParams2 = null;
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams2 = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        }
        // Outside a staggered grid the row's layout params are left as they are.
        if (layoutParams2 != null) {
            layoutParams2.setFullSpan(true);
        }

        TopTagAdapter adapter = new TopTagAdapter();
        final class TagClickListener extends Lambda implements Function2 {
            public TagClickListener() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                onTagClicked((View) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }

            /**
             * position is an index inside the tag list. A position with no item skips navigation and
             * both analytics calls.
             */
            public final void onTagClicked(View view, int position) {
                Intrinsics.checkNotNullParameter(view, "v");
                // This reads the field rather than the constructor's local variable, so it sees
                // the adapter assigned at the end of the constructor. The null check covers a
                // click that arrives before that assignment.
                TopTagAdapter tagAdapter = TagViewHolder.this.adapter;
                if (tagAdapter != null) {
                    PromotionBanner promotionBanner = (PromotionBanner) tagAdapter.getItem(position);
                    if (promotionBanner != null) {
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "v.context");
                        promotionBanner.navigate(context, "template_feeds_page");
                        // Logs a click event named "operation_entrance" with the banner title and
                        // the strings "tag" and "home_page". Every other argument is null except
                        // the trailing int, which is passed as given.
                        StatEvents.logClick("operation_entrance", null, null, null, promotionBanner.getTitle(),
                                null, "tag", null, null, null, "home_page",
                                null, null, null, null, null,
                                null, 129966, null);
                        // The event name is "tag_click_" plus the title; a title of "Retro" gives
                        // "tag_click_Retro".
                        EditAnalytics.track(Intrinsics.stringPlus("tag_click_", promotionBanner.getTitle()));
                    }
                }

                // The callback gets this row's position in the outer list, not the tag index. It
                // fires even when no tag item was found.
                Function1 callback = TagViewHolder.this.callback;
                if (callback != null) {
                    callback.invoke(Integer.valueOf(TagViewHolder.this.getAdapterPosition()));
                }
            }
        }
        adapter.setOnItemClickListener(new TagClickListener());
        this.tagList.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * The list goes straight to the adapter. The null check matters only if the adapter field has
     * not yet been set.
     */
    public final void setTags(List<PromotionBanner> list) {
        Intrinsics.checkNotNullParameter(list, "tags");
        TopTagAdapter topTagAdapter = this.adapter;
        if (topTagAdapter != null) {
            topTagAdapter.setData(list);
        }
    }
}
