/*
 * Launches an update's download url through an ACTION_VIEW intent, with the boolean telling
 * whether an activity accepted it.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens the official download page (url) of an update in the browser; false when none opens. */
public final class OfficialInstaller {
    private final String url;
    private final UpdateInfo info;
    private final String source;

    public OfficialInstaller(String url, UpdateInfo info, String source) {
        this.url = url;
        this.info = info;
        this.source = source;
    }

    public boolean install(Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when the context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // When no activity can view the link, ActivityNotFoundException, a RuntimeException,
            // is thrown and caught here.
            return false;
        }
    }
}
