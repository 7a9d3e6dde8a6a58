// Stand-in for the ad bridge SDK's native ad (org.avengers.bridge.openapi.nativead.AvengersNativeAd).
// prepare() binds the plain content into the views of the holder: title, text and call to action
// as text, a plain image into the media and icon views; the clickable views report clicked() and
// the close view reports dismissed(). The first prepare() counts as the impression.
package org.avengers.bridge.openapi.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.avengers.bridge.internal.AvengersBaseAd;
import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AvengersNativeAd extends AvengersBaseAd {
    private AvengersNativeAdEventLisener eventLisener;
    private final List<View> boundViews = new ArrayList<>();

    protected AvengersNativeAd(PlainAdContent content) {
        super(content);
    }

    public void setEventLisener(AvengersNativeAdEventLisener lisener) {
        this.eventLisener = lisener;
    }

    /** The network's own ad object behind this one; null for an empty placeholder. */
    public Object getThirdAd() {
        return content;
    }

    /** Plain ads are never banner-style (a banner brings its own view). */
    public boolean isBanner() {
        return false;
    }

    public String getTitle() {
        return content == null ? "" : content.title;
    }

    public String getText() {
        return content == null ? "" : content.text;
    }

    public String getCallToAction() {
        return content == null ? "" : content.callToAction;
    }

    public void prepare(AvengersNativeStaticViewHolder holder) {
        List<View> clickable = new ArrayList<>();
        if (holder != null) {
            addIfPresent(clickable, holder.mainView);
        }
        prepare(holder, clickable);
    }

    public void prepare(AvengersNativeStaticViewHolder holder, List<View> clickableViews) {
        if (holder == null || content == null || isDestroyed()) return;
        setText(holder.titleView, content.title);
        setText(holder.textView, content.text);
        setText(holder.callToActionView, content.callToAction);
        if (holder.mediaView != null) holder.mediaView.showPlainImage(content.imageColor);
        fillIcon(holder.iconView, content.iconColor);
        if (holder.adChoiceViewGroup != null) holder.adChoiceViewGroup.setVisibility(View.VISIBLE);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventLisener != null && !isDestroyed()) eventLisener.clicked();
            }
        };
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) {
                    v.setOnClickListener(click);
                    boundViews.add(v);
                }
            }
        }
        if (holder.closedView != null) {
            boundViews.add(holder.closedView);
            holder.closedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventLisener != null) eventLisener.dismissed();
                }
            });
        }
        if (markImpressed()) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (eventLisener != null && !isDestroyed()) eventLisener.impressed();
                }
            });
        }
    }

    /** Unbinds the views a prepare() bound under the given root, so a reused layout stops reporting. */
    public void clear(View root) {
        for (java.util.Iterator<View> it = boundViews.iterator(); it.hasNext(); ) {
            View v = it.next();
            if (root == null || isInside(v, root)) {
                v.setOnClickListener(null);
                v.setClickable(false);
                it.remove();
            }
        }
    }

    private static boolean isInside(View v, View root) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == root) return true;
        }
        return false;
    }

    private static void addIfPresent(List<View> list, View v) {
        if (v != null) list.add(v);
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }

    private static void fillIcon(View icon, int color) {
        if (icon == null) return;
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(new android.graphics.drawable.ColorDrawable(color));
        } else if (icon instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) icon;
            ImageView image = new ImageView(icon.getContext());
            image.setImageDrawable(new android.graphics.drawable.ColorDrawable(color));
            group.removeAllViews();
            group.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            icon.setBackgroundColor(color);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        eventLisener = null;
    }
}
