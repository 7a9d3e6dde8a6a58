/* Stand-in for the Kuaishou ad and content SDK (com.kwad.sdk.api), which no registry serves: a load
 * answers on the main thread through the listener it is given with a plain ad or a plain content
 * page made from the request (its position id, a title, a plain image); KsStandIn.noFill makes
 * every ad load answer with an error. */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One plain full-screen feed (draw) ad made from the request: a plain image filling the view and
 * a title naming the position. A tap on it reports a click; it reports its show once on screen.
 */
public class KsDrawAd {
    /** What happens to a shown draw ad. */
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private final long posId;
    private final int index;
    private AdInteractionListener listener;
    private View drawView;
    private int bidEcpm;
    private boolean shown;

    KsDrawAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public int getECPM() {
        return KsStandIn.PLAIN_ECPM;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public String getTitle() {
        return "Ad for position " + posId + (index > 0 ? " #" + (index + 1) : "");
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView != null) {
            return drawView;
        }
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(KsStandIn.plainColor(posId + "/" + index)));
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTextColor(Color.WHITE);
        frame.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        frame.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    KsStandIn.post(() -> {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        drawView = frame;
        return frame;
    }
}
