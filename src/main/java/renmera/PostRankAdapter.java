/*
 * Drives a ranked list of Artifact cards with one shared tip line shown above the first card.
 * updateData must run before any item binds, because binding throws while rankTip is still null.
 * Besides full binds, onBindViewHolder accepts two payloads: an Artifact refreshes one card's like
 * state, and Boolean true refreshes the rank and tip of the top cards after a removal. The
 * Intrinsics checks throw on null arguments.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.square.R;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PostRankAdapter extends BaseRecyclerAdapter<Artifact> {
    private final SquareRouter proxy;
    private String rankTip;

    public PostRankAdapter(SquareRouter proxy) {
        super();
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        this.proxy = proxy;
    }

    public final void updateData(List<Artifact> data, String rankTip) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(rankTip, "rankTip");
        setData(data);
        this.rankTip = rankTip;
    }

    @Override
    public PostRankViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        View inflate = getInflater(context).inflate(R.layout.square_post_card_item,
                parent,
                false);
        Intrinsics.checkNotNullExpressionValue(inflate,
                "getLayoutInflater(parent.context).inflate(\n            R.layout.square_post_card_item,\n            parent,\n            false\n        )");
        return new PostRankViewHolder(inflate, proxy);
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (viewHolder instanceof PostRankViewHolder) {
            Artifact artifact = getItem(position);
            // A null item at this position is skipped, and the holder keeps its previous content.
            if (artifact == null) {
                return;
            }
            PostRankViewHolder postRankViewHolder = (PostRankViewHolder) viewHolder;
            String tip = rankTip;
            if (tip == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRankTip");
                throw null;
            }
            postRankViewHolder.bind(artifact, tip, position);
        }
    }

    public final void removeArtifact(Artifact art, List<Artifact> afterDelete) {
        Intrinsics.checkNotNullParameter(art, "art");
        Intrinsics.checkNotNullParameter(afterDelete, "afterDelete");
        // The index is taken from the old list, before setDataSilently swaps in afterDelete, so it
        // names the removed row.
        int i = getItems().indexOf(art);
        setDataSilently(afterDelete);
        notifyItemRemoved(i);
        // Re-ranks at most the first three rows with payload true. With 10 items left, rows 0 to 2
        // are refreshed; with 2 left, rows 0 and 1.
        notifyItemRangeChanged(0, afterDelete.size() < 3 ? afterDelete.size() : 3, Boolean.valueOf(true));
    }

    public final void updateLikeStatus(long id, boolean status, boolean real) {
        Iterator iterator = ((List) getItems()).iterator();
        int idx = 0;
        // Linear search for the first artifact with this id; idx ends at -1 when none matches.
        while (true) {
            if (!iterator.hasNext()) {
                idx = -1;
                break;
            } else if (((Artifact) iterator.next()).id == id) {
                break;
            } else {
                idx++;
            }
        }
        if (idx < 0) {
            return;
        }
        Artifact artifact = null;
        Object item = getItems().get(idx);
        if (item instanceof Artifact) {
            artifact = (Artifact) item;
        }
        if (artifact == null) {
            return;
        }
        // Only a real change moves the count, by one: up for a like and down for an unlike. The
        // liked flag is set in either case.
        if (real) {
            if (status) {
                artifact.setLikeCount(artifact.getLikeCount() + 1);
            } else {
                artifact.setLikeCount(artifact.getLikeCount() + -1);
            }
        }
        artifact.setLiked(status);
        // Passing the artifact as the payload lets onBindViewHolder refresh only the like state
        // instead of rebinding the card.
        notifyItemRangeChanged(idx, 1, artifact);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // Only the first payload is read, and a payload of any other type does nothing. An empty
        // payload list or another holder type gets a full bind through the superclass.
        if (!payloads.isEmpty() && (viewHolder instanceof PostRankViewHolder)) {
            Object payload = payloads.get(0);
            if (payload instanceof Artifact) {
                ((PostRankViewHolder) viewHolder).updateArtifact((Artifact) payload);
            } else if ((payload instanceof Boolean) && ((Boolean) payload).booleanValue()) {
                PostRankViewHolder postRankViewHolder = (PostRankViewHolder) viewHolder;
                String tip = rankTip;
                if (tip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mRankTip");
                    throw null;
                }
                postRankViewHolder.showRankTip(position, tip);
            }
        } else {
            super.onBindViewHolder(viewHolder, position, payloads);
        }
    }

    public static final class PostRankViewHolder extends BaseViewHolder {
        private final MomentRankCardView cardView;
        private final TextView tipView;

        public PostRankViewHolder(View itemView, SquareRouter proxy) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(proxy, "proxy");
            MomentRankCardView momentRankCardView = itemView.findViewById(R.id.post_rank_card_view);
            this.cardView = momentRankCardView;
            tipView = itemView.findViewById(R.id.tv_post_rank_update_tip);
            momentRankCardView.setProxy(proxy);
            momentRankCardView.setMaxTagLines(2);
            // Every card in this list reports a fixed source and container of "post_rank".
            momentRankCardView.setFromSource("post_rank");
            momentRankCardView.setContainer("post_rank");
        }

        public final void updateArtifact(Artifact artifact) {
            Intrinsics.checkNotNullParameter(artifact, "artifact");
            cardView.refreshLikeState(artifact);
        }

        public final void bind(Artifact info, String rankTip, int position) {
            Intrinsics.checkNotNullParameter(info, "info");
            Intrinsics.checkNotNullParameter(rankTip, "tip");
            // The tip is shown only above position 0 and hidden on every other row, so a recycled
            // holder never keeps it.
            tipView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            tipView.setText(rankTip);
            cardView.bind(info, position);
            cardView.setPosition(position);
        }

        public final void showRankTip(int position, String rankTipStr) {
            Intrinsics.checkNotNullParameter(rankTipStr, "rankTipStr");
            // After a removal, a new top card whose tip is hidden gets it shown with the given
            // text; a tip that is already visible keeps its current text.
            if (position == 0 && tipView.getVisibility() == View.GONE) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(rankTipStr);
            }
            // The rank is refreshed on every call, whatever the position.
            cardView.setRank(position);
        }
    }
}
