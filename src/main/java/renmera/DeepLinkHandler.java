/*
 * Implements DeepLinkRouter by handing work to DeepLinkRouter2 and DeepLinkLauncherActivity.
 * Matching and URI building use DeepLinkRouter2's shared static route setup, and navigation goes
 * to DeepLinkLauncherActivity's companion.
 */
package renmera;

import android.content.Context;
import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeepLinkHandler implements DeepLinkRouter {

    DeepLinkHandler() {
    }

    @Override
    public boolean canHandle(String deepLink) {
        CharSequence sequence = deepLink;
        boolean blank;
        // Null or whitespace-only links are rejected here, so Uri.parse only ever sees non-blank
        // text.
        if (sequence != null && !StringsKt.isBlank(sequence)) {
            blank = false;
        } else {
            blank = true;
        }

        if (blank) {
            return false;
        } else {
            DeepLinkRouter2 router = DeepLinkRouter2.INSTANCE;
            Uri uri = Uri.parse(deepLink);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(deepLink)");
            // UriMatcher compares only the authority and path against the registered routes; the
            // scheme is not checked.
            return router.matchesUri(uri);
        }
    }

    @Override
    public boolean gotoDeepLink(Context context, String deepLink, int resId, String from, boolean isPro) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deepLink, "deepLink");
        // Returns whatever the launcher's route reports; resId, from and isPro are passed on as
        // they are.
        return DeepLinkLauncherActivity.Companion.route(context, deepLink, resId, from, isPro);
    }


    @Override
    public Uri buildUri(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        return DeepLinkRouter2.buildUri(DeepLinkRouter2.INSTANCE, path);
    }

}
