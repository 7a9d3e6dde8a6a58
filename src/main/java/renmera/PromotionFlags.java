/*
 * Keeps two process-wide switches, promotion and a fallback, as static fields that start false.
 * From them, plus ad settings and the resource cache, it decides whether a promotion may be shown
 * for a resource. The Companion methods read and write the same statics as the outer static
 * methods, so both paths see one shared state.
 */
package renmera;

import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.fennomex.camera.lite.ad.AdConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PromotionFlags {
    /**
     * Both start false, so both canShow checks return false until a setter enables them.
     */
    private static boolean promotionEnabled = false;
    private static boolean promotionFallbackEnabled = false;
    public static final Companion Companion = new Companion(null);

    public static final void setPromotionEnabled(boolean enabled) {
        promotionEnabled = enabled;
    }

    public static final boolean isPromotionEnabled() {
        return promotionEnabled;
    }

    public static final void setPromotionFallbackEnabled(boolean enabled) {
        promotionFallbackEnabled = enabled;
    }

    public static final boolean isPromotionFallbackEnabled() {
        return promotionFallbackEnabled;
    }

    /** Whether the resource must be unlocked by a reward ad first; see Companion.canShowForResource. */
    public static final boolean canShowForResource(String resourceId) {
        // Forwards to Companion; the fallback variant is reachable only through Companion.
        return Companion.canShowForResource(resourceId);
    }

    public final static class Companion {
        private Companion() {
        }

        public final void setPromotionEnabled(boolean enabled) {
            PromotionFlags.setPromotionEnabled(enabled);
        }

        public final boolean isPromotionEnabled() {
            return PromotionFlags.isPromotionEnabled();
        }

        public final void setPromotionFallbackEnabled(boolean enabled) {
            PromotionFlags.setPromotionFallbackEnabled(enabled);
        }

        public final boolean isPromotionFallbackEnabled() {
            return PromotionFlags.isPromotionFallbackEnabled();
        }

        /**
         * True only for a non-null id whose resource is not cached, with ad settings that do not
         * report ads removed and promotion enabled. The null check comes first so nothing else runs for a
         * missing id.
         */
        public final boolean canShowForResource(String resourceId) {
            if (resourceId == null) {
                return false;
            }

            // Removed ads block promotion for every resource.
            if (AdConfig.getSettings().isAdRemoved()) {
                return false;
            }
            if (!isPromotionEnabled()) {
                return false;
            }
          
            if (ResourceCacheKt.isResourceCached(resourceId)) {
                return false;
            }

            return true;
        }

        /**
         * Runs the same checks in the same order as canShowForResource, except that the fallback
         * switch alone is enough. With promotion off and fallback on, an uncached id still passes;
         * with both off, it fails.
         */
        public final boolean canShowForResourceOrFallback(String resourceId) {
            if (resourceId == null) {
                return false;
            }

            if (AdConfig.getSettings().isAdRemoved()) {
                return false;
            }
            if (!isPromotionEnabled() && !isPromotionFallbackEnabled()) {
                return false;
            }
          
            // A cached resource is never promoted, whichever switch is on.
            if (ResourceCacheKt.isResourceCached(resourceId)) {
                return false;
            }

            return true;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * A callback with a single no-argument method.
     */
    public interface SaveOrSelectListener {

        void onSaveOrSelectListener();
    }

}
