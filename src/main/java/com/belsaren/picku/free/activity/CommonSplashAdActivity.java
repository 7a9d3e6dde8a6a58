package com.belsaren.picku.free.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;

import org.lorvaria.mediation.openapi.SplashAd;

import renmera.DeepLinkNavigator;
import renmera.SplashInteractionListener;

/**
 * Shows the common splash ad that SplashAdManager.loadCommonSplashAd cached (the wallpaper and
 * lock screen entries load it), then opens the given xapplink target and closes. Without a usable
 * ad it opens the target at once. An empty target only shows the ad.
 */
public class CommonSplashAdActivity extends Activity {

    private static final String EXTRA_LINK = "extra_link";
    private static final String EXTRA_FROM = "extra_from";

    private String link;
    private String from;
    private boolean done;

    public static void startActivity(Context context, String link, String from) {
        Intent intent = new Intent(context, CommonSplashAdActivity.class);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        link = getIntent().getStringExtra(EXTRA_LINK);
        from = getIntent().getStringExtra(EXTRA_FROM);
        SplashAd ad = SplashAdManager.commonSplashAd;
        if (!SplashAdManager.isAdAvailable(ad)) {
            openTargetAndFinish();
            return;
        }
        setContentView(R.layout.activity_common_splash_ad);
        // The cached ad is used once; the next entry loads a new one.
        SplashAdManager.commonSplashAd = null;
        ad.setSplashListener(new SplashInteractionListener() {
            @Override
            public void onAdImpressed() {
                SplashAdManager.lastAdShowTime = System.currentTimeMillis();
            }

            @Override
            public void onAdSkip() {
                openTargetAndFinish();
            }

            @Override
            public void onAdTimeOver() {
                openTargetAndFinish();
            }

            @Override
            public void onAdClicked() {
            }
        });
        ViewGroup container = findViewById(R.id.common_splash_container);
        ad.show(container);
    }

    @Override
    public void onBackPressed() {
        // Back while the ad shows leaves it like a skip.
        openTargetAndFinish();
    }

    private void openTargetAndFinish() {
        if (done) {
            return;
        }
        done = true;
        if (!TextUtils.isEmpty(link)) {
            DeepLinkNavigator.openDeepLink(link, this, from);
        }
        finish();
    }
}
