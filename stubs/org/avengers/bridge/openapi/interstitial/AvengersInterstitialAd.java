// Stand-in for the ad bridge SDK's interstitial ad (org.avengers.bridge.openapi.interstitial).
// show() reports the impression and then the close, as a full-screen ad the user dismisses at
// once would. show(binder) puts the plain image into the binder's view: a tap on it reports a
// click, the close mark removes it and reports the close.
package org.avengers.bridge.openapi.interstitial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.avengers.bridge.internal.AvengersBaseAd;
import org.avengers.bridge.internal.PlainAdContent;
import org.avengers.bridge.openapi.widget.AvengersSplashViewBinder;

public class AvengersInterstitialAd extends AvengersBaseAd {
    private AvengersInterstitialAdEventLisener eventLisener;

    public AvengersInterstitialAd(PlainAdContent content) {
        super(content);
    }

    public void setEventLisener(AvengersInterstitialAdEventLisener lisener) {
        this.eventLisener = lisener;
    }

    public void show() {
        if (isDestroyed() || !markImpressed()) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (eventLisener != null) eventLisener.impressed();
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (eventLisener != null) eventLisener.dismissed();
                    }
                });
            }
        });
    }

    public void show(AvengersSplashViewBinder binder) {
        final ViewGroup container = binder == null ? null : binder.getContainer();
        if (container == null) {
            show();
            return;
        }
        if (isDestroyed() || !markImpressed()) return;
        final FrameLayout frame = new FrameLayout(container.getContext());
        ImageView image = new ImageView(container.getContext());
        image.setImageDrawable(new ColorDrawable(content == null ? Color.GRAY : content.imageColor));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventLisener != null) eventLisener.clicked();
            }
        });
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(container.getContext());
        close.setText("\u00d7");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(frame);
                if (eventLisener != null) eventLisener.dismissed();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (eventLisener != null) eventLisener.impressed();
    }

    @Override
    public void destroy() {
        super.destroy();
        eventLisener = null;
    }
}
