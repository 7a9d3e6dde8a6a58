// Stand-in for the ad bridge SDK's full-screen interstitial screen (org.avengers.bridge.openapi.
// interstitial): the SDK shows an interstitial in an activity of its own, over the app. This one
// shows the app's binder view with the ad's plain image in the binder's container and a close
// mark; a tap on the image reports a click, the close mark (or back) closes the screen and
// reports the close.
package org.avengers.bridge.openapi.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.avengers.bridge.openapi.widget.AvengersSplashViewBinder;

public class AvengersInterstitialActivity extends Activity {
    /** The ad the next screen shows, handed over by show(binder). */
    private static AvengersInterstitialAd pendingAd;
    private static AvengersSplashViewBinder pendingBinder;

    private AvengersInterstitialAd ad;

    static void open(Context context, AvengersInterstitialAd ad, AvengersSplashViewBinder binder) {
        pendingAd = ad;
        pendingBinder = binder;
        context.startActivity(new Intent(context, AvengersInterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        AvengersSplashViewBinder binder = pendingBinder;
        pendingAd = null;
        pendingBinder = null;
        if (ad == null || binder == null || binder.getContainer() == null) {
            finish();
            return;
        }
        ViewGroup container = binder.getContainer();
        FrameLayout frame = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setImageDrawable(new ColorDrawable(ad.imageColor()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.reportClicked();
            }
        });
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View main = binder.mainView;
        if (main.getParent() instanceof ViewGroup) {
            ((ViewGroup) main.getParent()).removeView(main);
        }
        setContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.reportImpressed();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (isFinishing()) return;
        finish();
        ad.reportDismissed();
    }
}
