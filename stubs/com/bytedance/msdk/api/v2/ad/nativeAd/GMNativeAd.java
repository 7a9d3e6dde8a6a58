/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMStandIn;

import java.util.Collections;
import java.util.List;

/**
 * One plain native ad made from the request: a title and text naming the slot, a plain image and
 * icon, and an "open a page" action. registerView() makes the given views report clicks and reports
 * the impression once the root is on screen; an express ad renders into a plain view of its own.
 */
public class GMNativeAd {
    /** Image mode of a single large image. */
    public static final int IMAGE_MODE_LARGE = 3;
    /** Interaction type of an ad that opens a page. */
    public static final int INTERACTION_LANDING_PAGE = 3;

    private final Activity activity;
    private final String adUnitId;
    private final int index;
    private final boolean express;
    private GMNativeAdListener listener;
    private GMVideoListener videoListener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;
    private boolean impressed;
    private boolean destroyed;

    GMNativeAd(Activity activity, String adUnitId, int index, boolean express) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.index = index;
        this.express = express;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(GMStandIn.PLATFORM_NAME, adUnitId, GMStandIn.PLAIN_ECPM);
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public String getTitle() {
        return GMStandIn.title(adUnitId) + (index > 0 ? " #" + (index + 1) : "");
    }

    public String getDescription() {
        return GMStandIn.text(adUnitId);
    }

    public String getImageUrl() {
        return GMStandIn.PLAIN_IMAGE;
    }

    public List<String> getImageList() {
        return Collections.singletonList(GMStandIn.PLAIN_IMAGE);
    }

    public String getIconUrl() {
        return GMStandIn.PLAIN_IMAGE;
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public String getActionText() {
        return "Open";
    }

    public boolean isExpressAd() {
        return express;
    }

    /** A small "AD" mark. */
    public View getAdLogoView() {
        Context context = activity;
        if (context == null) {
            return null;
        }
        TextView logo = new TextView(context);
        logo.setText("AD");
        logo.setTextSize(9);
        logo.setTextColor(Color.WHITE);
        logo.setBackgroundColor(0x80000000);
        return logo;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
        this.videoListener = listener;
    }

    public boolean hasDislike() {
        return true;
    }

    public GMAdDislike getDislikeDialog(Activity activity) {
        return new GMAdDislike(activity);
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public void registerView(ViewGroup root, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        if (destroyed || root == null) {
            return;
        }
        View.OnClickListener onClick = v -> reportClick();
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(onClick);
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(onClick);
            }
        }
        reportShowWhenAttached(root);
    }

    /** Renders an express ad: builds its plain view and reports the size it takes. */
    public void render() {
        if (destroyed || activity == null) {
            return;
        }
        GMStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            expressView = buildExpressView(activity);
            if (listener instanceof GMNativeExpressAdListener) {
                ((GMNativeExpressAdListener) listener).onRenderSuccess(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            reportShowWhenAttached(expressView);
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        videoListener = null;
        dislikeCallback = null;
        expressView = null;
    }

    private View buildExpressView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(plainColor()));
        int height = (int) (160 * context.getResources().getDisplayMetrics().density);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView title = new TextView(context);
        title.setText(getTitle());
        layout.addView(title);
        TextView text = new TextView(context);
        text.setText(getDescription());
        layout.addView(text);
        layout.setOnClickListener(v -> reportClick());
        return layout;
    }

    private int plainColor() {
        float hue = ((adUnitId == null ? 0 : adUnitId.hashCode()) & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.35f, 0.9f});
    }

    private void reportClick() {
        if (!destroyed && listener != null) {
            listener.onAdClick();
        }
    }

    private void reportShowWhenAttached(View view) {
        if (view.isAttachedToWindow()) {
            reportShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void reportShow() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        GMStandIn.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdShow();
            }
        });
    }
}
