/*
 * Routes deep links through a single DeepLinkRouter held in the static volatile navObject. The
 * router must be installed first, through setNavObject on the outer class or on DeepLinkHelper;
 * each helper method that reaches the router throws UninitializedPropertyAccessException while it
 * is null. Before a link reaches the router, rewriteDeepLink swaps a known package name for the
 * app's own, so canHandle, openDeepLink and openDeepLinkDirect all see the rewritten link. The
 * outer static methods only forward to the companion helper.
 */
package renmera;

import android.content.Context;
import android.net.Uri;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeepLinkNavigator {
    public static final DeepLinkHelper companion = new DeepLinkHelper(null);
    /**
     * Volatile, so a router set on one thread is visible to other threads reading through
     * getNavObject without locking.
     */
    private static volatile DeepLinkRouter navObject;

    public static final DeepLinkRouter getNavObject() {
        return navObject;
    }

    public static final void setNavObject(DeepLinkRouter router) {
        navObject = router;
    }

    public static final void openDeepLink(String deepLink, Context context, String extra) {
        companion.openDeepLink(deepLink, context, extra);
    }

    public static final boolean canHandle(String deepLink) {
        return companion.canHandle(deepLink);
    }

    public static final String normalizePath(String path) {
        return companion.normalizePath(path);
    }

    public static final class DeepLinkHelper {
        private DeepLinkHelper() {
        }

        public DeepLinkHelper(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Synchronized on the helper instance and rejects null, unlike the outer setter, which
         * assigns whatever it is given.
         */
        public final synchronized void setNavObject(DeepLinkRouter router) {
            Intrinsics.checkNotNullParameter(router, "navObject");
            DeepLinkNavigator.setNavObject(router);
        }

        public final boolean canHandle(String deepLink) {
            Intrinsics.checkNotNullParameter(deepLink, "deepLink");
            DeepLinkRouter router = DeepLinkNavigator.getNavObject();
            if (router == null) {
                // throwUninitializedPropertyAccessException always throws; the throw null after it
                // only satisfies the compiler and never runs.
                Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
                throw null;
            }
            // The router judges the rewritten link, so a link naming one of the other known
            // package names is accepted whenever its rewritten form is.
            return router.canHandle(rewriteDeepLink(deepLink));
        }

        public static void openDeepLink$default(DeepLinkHelper helper, String deepLink, Context context, String extra, int flags, Object other) {
            // Bit value 4 of flags marks extra as omitted, which makes it null; other bits are
            // ignored here.
            if ((flags & 4) != 0) {
                extra = null;
            }
            helper.openDeepLink(deepLink, context, extra);
        }

        public final void openDeepLink(String deepLink, Context context, String extra) {
            Intrinsics.checkNotNullParameter(deepLink, "deepLink");
            Intrinsics.checkNotNullParameter(context, "context");
            DeepLinkRouter router = DeepLinkNavigator.getNavObject();
            if (router == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
                throw null;
            }
            // Goes through the router's defaults helper with -1, false and a mask of 16, whereas
            // openDeepLinkDirect calls gotoDeepLink itself with true.
            DeepLinkRouter.DeepLinkRouterDefaults.gotoDeepLinkWithDefaults(router,
                context, rewriteDeepLink(deepLink), -1, extra, false, 16, null);
        }

        public static void openDeepLinkDirect$default(DeepLinkHelper helper, String deepLink, Context context, String extra, int flags, Object other) {
            if ((flags & 4) != 0) {
                extra = null;
            }
            helper.openDeepLinkDirect(deepLink, context, extra);
        }

        public final void openDeepLinkDirect(String deepLink, Context context, String extra) {
            Intrinsics.checkNotNullParameter(deepLink, "deepLink");
            Intrinsics.checkNotNullParameter(context, "context");
            DeepLinkRouter router = DeepLinkNavigator.getNavObject();
            if (router == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
                throw null;
            }
            router.gotoDeepLink(context, rewriteDeepLink(deepLink), -1, extra, true);
        }

        /**
         * Unlike the other router calls, the path goes to buildUri without passing through
         * rewriteDeepLink.
         */
        public final Uri toUri(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            DeepLinkRouter router = DeepLinkNavigator.getNavObject();
            if (router == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
                throw null;
            }
            return router.buildUri(path);
        }

        public final String normalizePath(String url) {
            Intrinsics.checkNotNullParameter(url, "path");
            if (!canHandle(url)) {
                return url;
            }
            Uri uri = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(path)");
            String query = uri.getQuery();
            if (query == null || query.length() == 0) {
                return uri.getPath();
            }
            StringBuilder builder = new StringBuilder();
            builder.append((Object) uri.getPath());
            builder.append('?');
            builder.append((Object) uri.getQuery());
            return builder.toString();
        }

        /**
         * Rewrites a known package name in the link to com.renmera.photo.editor. Only the first
         * name that matches, in this order, is replaced, but every occurrence of that name is.
         */
        public final String rewriteDeepLink(String deepLink) {
            Intrinsics.checkNotNullParameter(deepLink, "deepLink");
            // Blank input, or a link that already names the app's package, comes back as is, so
            // rewriting an already rewritten link gives the same result.
            if (StringsKt.isBlank(deepLink) || StringsKt.contains(deepLink,
                "com.renmera.photo.editor", false)) {
                return deepLink;
            }
            if (StringsKt.contains(deepLink, "com.belsaren.picku.free",
                false)) {
                return StringsKt.replace(deepLink, "com.belsaren.picku.free",
                    "com.renmera.photo.editor", false);
            }
            if (StringsKt.contains(deepLink, "com.ptu.photoeditor",
                false)) {
                return StringsKt.replace(deepLink, "com.ptu.photoeditor",
                    "com.renmera.photo.editor", false);
            }
            if (StringsKt.contains(deepLink, "cn.xinlv.photoeditor",
                false)) {
                return StringsKt.replace(deepLink, "cn.xinlv.photoeditor",
                    "com.renmera.photo.editor", false);
            }
            // Reached when none of the three earlier names occur; if this last name is absent too,
            // replace returns the link unchanged.
            return StringsKt.replace(deepLink, "cn.belsaren.picku.free",
                "com.renmera.photo.editor", false);
        }
    }
}
