/*
 * Contract for routing deep-link strings: checking whether a link is supported, navigating to it,
 * or building a Uri from it. A nested helper fills in default arguments for gotoDeepLink.
 */
package renmera;

import android.content.Context;
import android.net.Uri;

public interface DeepLinkRouter {

    /**
     * 是否可以识别并跳转
     */
    boolean canHandle(String deepLink);

    /**
     * 根据deepLink 跳转到相对应的页面
     */
    boolean gotoDeepLink(Context context, String deepLink, int requestCode, String moduleId, boolean startNewStack);

    /**
     * 根据deepLink 生成 Uri
     */
    Uri buildUri(String deepLink);


    final class DeepLinkRouterDefaults {
        /**
         * Each set bit in mask replaces one argument with its default: 4 makes requestCode -1, 8
         * makes moduleId null, and 16 makes startNewStack false. For example, mask 12 drops
         * requestCode and moduleId but keeps startNewStack. A non-null o throws.
         */
        public static boolean gotoDeepLinkWithDefaults(DeepLinkRouter router, Context context, String deepLink, int requestCode, String moduleId, boolean startNewStack, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: gotoDeepLink");
            }
            return router.gotoDeepLink(context, deepLink, (mask & 4) != 0 ? -1 : requestCode, (mask & 8) != 0 ? null : moduleId, (mask & 16) != 0 ? false : startNewStack);
        }
    }
}
