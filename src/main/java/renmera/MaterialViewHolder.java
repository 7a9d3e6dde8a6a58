/*
 * Adapts a user material card to the feed list. The factory builds a FeedMaterialCardView, and the
 * constructor connects it to the MaterialActions presenter. Binding passes the material bean and
 * position, and bindExtras passes the source and container labels used by the card.
 */
package renmera;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belsaren.picku.materialugc.bean.MaterialBean;

public class MaterialViewHolder extends FeedBaseViewHolder<MaterialBean> {

    private FeedMaterialCardView cardView;

    private MaterialViewHolder(@NonNull FeedMaterialCardView itemView, MaterialActions presenter) {
        super(itemView);
        cardView = itemView;
        // Actions from the card, such as taps, are routed to this presenter.
        cardView.setPresent(presenter);
    }

    public static FeedBaseViewHolder<MaterialBean> create(Context context, MaterialActions presenter) {
        FeedMaterialCardView itemView = new FeedMaterialCardView(context);
        MaterialViewHolder viewHolder = new MaterialViewHolder(itemView, presenter);
        return viewHolder;
    }

    @Override
    public void bindData(MaterialBean item) {
        super.bindData(item);
        cardView.bindMaterial(item);
        // Reads the base class's public position, which the adapter must set before calling
        // bindData.
        cardView.setPosition(position);
    }

    @Override
    public void bindExtras(String fromSource, String container) {
        cardView.setFromSource(fromSource);
        cardView.setContainer(container);
    }
}
