/*
 * Loading view told when a refresh or a load-more finishes, with a nullable more-data flag and
 * error message; unlike RefreshLoadMoreState, it has no hasMore query.
 */
package renmera;

/**
 * Loading view that also receives refresh/load-more completion callbacks.
 */
public interface RefreshLoadMoreView extends MvpView {
    void onRefreshComplete(Boolean hasMore, String errorMessage);

    void onLoadMoreComplete(Boolean hasMore, String errorMessage);

    // Default-argument helpers
    public static final class Defaults {
        /**
         * mask bit 1 replaces hasMore with null and bit 2 replaces errorMessage with null; for
         * example, mask 1 calls onRefreshComplete(null, errorMessage). A non-null superMarker
         * throws.
         */
        public static void onRefreshComplete$default(RefreshLoadMoreView view, Boolean hasMore, String errorMessage, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRefreshComplete");
            } else {
                if ((mask & 1) != 0) {
                    hasMore = null;
                }

                if ((mask & 2) != 0) {
                    errorMessage = null;
                }

                view.onRefreshComplete(hasMore, errorMessage);
            }
        }

        /**
         * Same masking for load-more; mask 3 calls onLoadMoreComplete(null, null).
         */
        public static void onLoadMoreComplete$default(RefreshLoadMoreView view, Boolean hasMore, String errorMessage, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadMoreComplete");
            } else {
                if ((mask & 1) != 0) {
                    hasMore = null;
                }

                if ((mask & 2) != 0) {
                    errorMessage = null;
                }

                view.onLoadMoreComplete(hasMore, errorMessage);
            }
        }
    }
}
