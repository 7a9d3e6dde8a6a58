/*
 * Wraps a native ad in a feed row. The factory inflates the ad layout and looks up the
 * SmallAdCardView inside it, and the presenter handles that card's delete clicks. The ad's slot
 * index is kept in its own field, separate from the base position, so setPosition must come before
 * bindData for the card to see the right index.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.feed.R;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public class FeedAdViewHolder extends FeedBaseViewHolder<AvengersNativeAd> {
    private SmallAdCardView adView;

    private FeedAdViewHolder(@NonNull View itemView, ProgressListener presenter) {
        super(itemView);
        adView = itemView.findViewById(R.id.fv_ad_view);
        // The presenter, as a ProgressListener, receives the delete callback from the ad card.
        adView.setOnClickDeleteListener(presenter);
    }

    public static FeedAdViewHolder create(ViewGroup parent, ProgressListener presenter){
        // Passing the parent with attachToRoot false gives correct layout params without attaching
        // the view, since the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_ad_view, parent, false);
        return new FeedAdViewHolder(itemView, presenter);
    }

    int adPosition;
    public void setPosition(int position){
        adPosition = position;
    }

    /**
     * Forwarded straight to the ad card; this holder keeps no copy of the value.
     */
    public void setClickPosition(int min){
        adView.setClickPosition(min);
    }

    @Override
    public void bindData(AvengersNativeAd item) {
        super.bindData(item);
        // Reads adPosition here, so a value set later only takes effect on the next bind.
        adView.bindAd(item, adPosition);
    }
}
