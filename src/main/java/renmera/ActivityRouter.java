/*
 * Turns a web URL and an optional title into an "activities" deep link and opens it through
 * DeepLinkNavigator. The static openActivityUrl delegates to the Companion instance, so both entry
 * points share one path.
 */
package renmera;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public final class ActivityRouter {
    public static final Companion Companion = new Companion();

    /** Same as Companion.openActivityUrl, for callers that name the class. */
    public static void openActivityUrl(Context context, String title, String url) {
        Companion.openActivityUrl(context, title, url);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void openActivityUrl(Context context, String title, String url) {
            // Null, empty or whitespace-only URLs return at once, so no deep link is built or
            // opened.
            if (url == null || kotlin.text.StringsKt.isBlank(url)) {
                return;
            }
            final Uri.Builder builder = DeepLinkNavigator.companion.toUri("activities").buildUpon().appendQueryParameter("extra_url", url);
            // A null or empty title adds no extra_title parameter, so the link then carries only
            // extra_url.
            if (!TextUtils.isEmpty(title)) {
                builder.appendQueryParameter("extra_title", title);
            }
            final String string = builder.build().toString();
            // mask 4: the third argument takes its default value
            DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(DeepLinkNavigator.companion, string, context, null, 4, null);
        }
    }
}
