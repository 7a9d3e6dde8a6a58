/*
 * Listens for the screen turning off and at that moment preloads an ad through
 * InterstitialAdManager. It uses the request code shared with WallpaperAdTrigger and only preloads
 * if no ad is ready yet.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fennomex.camera.lite.ad.InterstitialAdManager;

/**
 * 熄屏监听器
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    public static int requestCode = 101;

    /**
     * Static, so only the first register call in the process registers a receiver, whichever
     * instance makes it.
     */
    private static boolean registered;

    private Context context;

    public void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        // Kept from registration. onReceive uses this context, not the one the system passes in.
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                InterstitialAdManager adManager = InterstitialAdManager.getInstance(this.context);
                // Skips the preload when an ad for this request code is already ready.
                if (!adManager.isAdReady(this.context, requestCode)) {
                    adManager.preloadAd(this.context, requestCode);
                }
                break;
        }
    }
}
