/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * A splash ad for one slot. showAd() puts the plain image and a skip mark into the container: a tap
 * on the image reports a click, the skip mark a skip, and after SHOW_MILLIS the ad reports it is
 * over.
 */
public class GMSplashAd extends TTLoadBase {
    /** How long a shown splash stays before it reports it is over. */
    public static final long SHOW_MILLIS = 3000L;

    private GMSplashAdListener listener;
    private boolean finished;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    /** networkRequestInfo names a fallback network to ask; the stand-in fills every request itself. */
    public void loadAd(GMAdSlotSplash slot, Object networkRequestInfo, final GMSplashAdLoadCallback callback) {
        GMStandIn.post(() -> {
            if (destroyed || callback == null) {
                return;
            }
            if (!GMMediationAdSdk.configLoadSuccess()) {
                callback.onSplashAdLoadFail(new AdError(40001, "sdk not initialised"));
            } else if (GMStandIn.noFill) {
                callback.onSplashAdLoadFail(new AdError(GMStandIn.NO_FILL, "no fill"));
            } else {
                loaded = true;
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void showAd(final ViewGroup container) {
        if (container == null || !isReady()) {
            if (listener != null) {
                listener.onAdShowFail(new AdError(40002, "ad not ready"));
            }
            return;
        }
        loaded = false;
        final FrameLayout frame = new FrameLayout(container.getContext());
        ImageView image = new ImageView(container.getContext());
        float hue = ((adUnitId == null ? 0 : adUnitId.hashCode()) & 0x7fffffff) % 360;
        image.setImageDrawable(new ColorDrawable(Color.HSVToColor(new float[]{hue, 0.35f, 0.9f})));
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(container.getContext());
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x80000000);
        skip.setOnClickListener(v -> finish(container, frame, true));
        frame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GMStandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        GMStandIn.postDelayed(() -> finish(container, frame, false), SHOW_MILLIS);
    }

    private void finish(ViewGroup container, FrameLayout frame, boolean skipped) {
        if (finished) {
            return;
        }
        finished = true;
        container.removeView(frame);
        if (listener != null) {
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdDismiss();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        finished = true;
        listener = null;
    }
}
