/*
 * Adapts the square-page artifact card to the feed list. The static factory builds a
 * MomentCardView2, and the private constructor wires it to the router and caps its tag lines at
 * two. Each bind then pushes the artifact, the current position and the source and container
 * labels into that card.
 */
package renmera;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belsaren.picku.free.square.bean.Artifact;

public class ArtifactViewHolder extends FeedBaseViewHolder<Artifact> {

    private MomentCardView2 cardView;

    private ArtifactViewHolder(@NonNull MomentCardView2 itemView, SquareRouter presenter) {
        super(itemView);
        cardView = itemView;
        // Clicks and other actions from the card go to the router passed to the factory.
        cardView.setProxy(presenter);
        cardView.setMaxTagLines(2);
    }

    public static FeedBaseViewHolder<Artifact> create(Context context, SquareRouter presenter) {
        MomentCardView2 itemView = new MomentCardView2(context);
        return new ArtifactViewHolder(itemView, presenter);
    }

    @Override
    public void bindData(Artifact item) {
        super.bindData(item);
        cardView.bindArtifact(item);
        // Uses the base class's public position field as it stands when bindData runs, so the
        // caller must set it first.
        cardView.setPosition(position);
    }

    @Override
    public void bindExtras(String fromSource, String container) {
        cardView.setFromSource(fromSource);
        cardView.setContainer(container);
    }
}
