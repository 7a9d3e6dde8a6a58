/*
 * Supplies two feed view holders: one shows an Artifact in a MomentCardView, the other shows a
 * native ad in an inflated layout. Callers build each through its static create method, set the
 * position and then bind the data. The artifact holder also takes partial updates for the like
 * state and the user info without a full rebind.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.lite.square.R;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

import ad.shortview.AdBaseView;

public class ArtifactHolder extends FeedItemHolder<Artifact> {

    private MomentCardView cardView;
    private String source;

    public static FeedItemHolder create(Context context, SquarePresenter.WeakListener listener) {
        MomentCardView data = new MomentCardView(context);
        // Tags are capped at two lines and the card shows its bottom line.
        data.setMaxTagLines(2);
        data.showBottomLine();
        return new ArtifactHolder(data, listener);
    }

    public ArtifactHolder(MomentCardView itemView, SquarePresenter.WeakListener listener) {
        super(itemView);
        itemView.setProxy(listener);
        cardView = itemView;
    }


    public void bind(Artifact artifact) {
        cardView.bind(artifact);
        // Reads viewPosition inherited from FeedItemHolder, so the caller must set it before bind
        // or the card keeps a stale position.
        cardView.setPosition(viewPosition);
    }

    @Override
    public void bind(String from, String container) {
        source = from;
        // The source is stored in the holder even when itemView is not a MomentCardView; only in
        // that case are both values handed to the card.
        if (itemView instanceof MomentCardView) {
            ((MomentCardView) itemView).setFromSource(source);
            ((MomentCardView) itemView).setContainer(container);
        }
    }


    public void like(Artifact artifact) {
        cardView.updateLikeState(artifact);
    }

    public void share(Artifact artifact) {
        cardView.updateUserInfo(artifact);
    }

    @Override
    public void recycle() {

    }

    public static class NativeAdHolder extends FeedItemHolder<AvengersNativeAd> {
        private View itemView;
        private AdBaseView adView;
        private int position;

        public static FeedItemHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_challenge_native_ad, parent, false);
            return new NativeAdHolder(view);
        }

        public NativeAdHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            adView = (AdBaseView) itemView.findViewById(R.id.fad_view);
        }

        @Override
        public void recycle() {

        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void bind(AvengersNativeAd avengersNativeAd) {
            // Uses the position last passed to setPosition, which is 0 if it was never set.
            adView.bindAd(avengersNativeAd, this.position);
        }

        @Override
        public void bind(String from, String container) {

        }
    }
}
