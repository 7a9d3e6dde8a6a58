/*
 * List row holder that shows a native ad card inside an album list. The constructor finds the card
 * view, gives it 2 dp top, start and end margins, clears any padding on a LinearLayout parent, and
 * routes the card's delete tap to an optional callback. Each position change looks up that
 * position in the map supplied by the proxy and binds the ad found there. A position with no entry
 * binds a null ad with index 0, so the proxy's map decides what every ad row shows.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;

import java.util.Map;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

import renmera.BaseItemViewHolder;
import renmera.FlowAdCardView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import renmera.NativeAdBean;
import renmera.ProgressListener;
import kotlin.Unit;

public final class AlbumAdViewHolder extends BaseItemViewHolder {

    private final FlowAdCardView adView;

    private final AlbumAdProxy adsProxy;

    /**
     * May be null; the delete listener checks for null before invoking it, so rows can be built
     * without delete handling.
     */
    private final Function1<Integer, Unit> deleteCallback;

    public AlbumAdViewHolder(View v, Function1<? super Integer, Unit> deleteCallback, AlbumAdProxy adsProxy) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(adsProxy, "adsProxy");
        // The unchecked cast narrows the wildcard parameter type; the callback is only ever
        // invoked here with an Integer.
        this.deleteCallback = (Function1<Integer, Unit>) deleteCallback;
        this.adsProxy = adsProxy;
        View findViewById = this.itemView.findViewById(R.id.fad_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.fad_view)");
        FlowAdCardView flowAdCardView = (FlowAdCardView) findViewById;
        this.adView = flowAdCardView;

        // Reuses the card's existing LinearLayout params when it has them; otherwise creates
        // match-width, wrap-height params, which only reach the view through setLayoutParams at
        // the end of the constructor.
        LinearLayout.LayoutParams adLayoutParams;
        ViewGroup.LayoutParams layoutParams = flowAdCardView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            adLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        } else {
            adLayoutParams = null;
        }
        if (adLayoutParams == null) {
            adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Context context = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        // Each margin is converted from 2 dp to pixels with the item's own context, so the gap
        // scales with screen density.
        adLayoutParams.topMargin = DensityUtils.dpToPx(context, 2.0f);
        Context context2 = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "itemView.context");
        adLayoutParams.setMarginStart(DensityUtils.dpToPx(context2, 2.0f));
        Context context3 = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "itemView.context");
        adLayoutParams.setMarginEnd(DensityUtils.dpToPx(context3, 2.0f));
        LinearLayout linearLayout = null;
        ViewParent parent = flowAdCardView.getParent();
        if (parent instanceof LinearLayout) {
            linearLayout = (LinearLayout) parent;
        }
        if (linearLayout != null) {
            linearLayout.setPadding(0, 0, 0, 0);
        }
        // The card reports a delete tap through a progress listener; its int argument is passed
        // unchanged to the callback.
        flowAdCardView.setOnClickDeleteListener(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                Function1<Integer, Unit> deleteCallback = AlbumAdViewHolder.this.getDeleteCallback();
                if (deleteCallback != null) {
                    deleteCallback.invoke(progress);
                }
            }
        });
        // Applied last so the margins set above take effect; setLayoutParams also requests a new
        // layout, which editing the params object in place does not.
        flowAdCardView.setLayoutParams((ViewGroup.LayoutParams) adLayoutParams);
    }

    @Override
    public void onPositionChanged(int position) {
        // The map is read fresh on every bind, so changes the proxy makes between binds are picked
        // up.
        Map<Integer, NativeAdBean> adMap = this.adsProxy.getAdMap();
        if (AlbumAdProxyImpl.Companion.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("onBind -- ");
            sb.append(position);
            sb.append(" -- -- ");
            sb.append(adMap.keySet());
            Log.e("AlbumAdProxyImpl", sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onBind -- ");
            sb2.append(position);
            sb2.append(" -- ");
            sb2.append(adMap.get(Integer.valueOf(position)));
            sb2.append(" -- ");
            sb2.append(adMap.get(Integer.valueOf(position)));
            Log.e("AlbumAdProxyImpl", sb2.toString());
        }
        FlowAdCardView flowAdCardView = this.adView;
        // A missing entry gives a null ad, and the index on the next line then falls back to 0.
        NativeAdBean adBean = adMap.get(position);
        AvengersNativeAd nativeAd;
        if (adBean != null) {
            nativeAd = adBean.getNativeAd();
        } else {
            nativeAd = null;
        }
        NativeAdBean indexBean = adMap.get(position);
        flowAdCardView.bindAd(nativeAd, indexBean != null ? indexBean.getIndex() : 0);
        // The bound position is stored on the card as well as the ad.
        this.adView.setClickPosition(position);
    }

    public final Function1<Integer, Unit> getDeleteCallback() {
        return this.deleteCallback;
    }
}
