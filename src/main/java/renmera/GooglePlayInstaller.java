package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an update's page in Google Play; false when Play cannot open it. */
public final class GooglePlayInstaller {
    private final UpdateInfo info;
    private final String source;

    public GooglePlayInstaller(UpdateInfo info, String source) {
        this.info = info;
        this.source = source;
    }

    public boolean install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getMarketUrl()));
        intent.setPackage(StoreChecker.PLAY_STORE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
