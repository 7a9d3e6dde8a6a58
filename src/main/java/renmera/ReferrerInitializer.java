package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.List;

/**
 * Starts the referrer handling of ReferrerManager: keeps the app's tag list once, and listens for
 * the store's install-referrer broadcast, adding each referrer it carries to the stored list (the
 * first one also becomes the referrer data reported with its arrival time).
 */
final class ReferrerInitializer {
    static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    static final String EXTRA_REFERRER = "referrer";

    private static volatile boolean initialized;

    private ReferrerInitializer() {
    }

    static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        List<String> tags = SdkFacade.getTagList();
        ReferrerManager.saveTagList(tags);
        try {
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onReferrer(intent == null ? null : intent.getStringExtra(EXTRA_REFERRER));
                }
            }, new IntentFilter(ACTION_INSTALL_REFERRER));
        } catch (RuntimeException e) {
            // Receivers cannot be registered from every context (a receiver's own, say).
        }
    }

    static void onReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        boolean first = ReferrerManager.getFirstReferrer() == null;
        if (ReferrerManager.addReferrer(referrer) && first) {
            long now = System.currentTimeMillis();
            ReferrerManager.saveReferrerApiData(referrer, now, ReferrerManager.getFirstUseTime());
        }
    }
}
