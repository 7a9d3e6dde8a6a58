/*
 * Contract for a view that loads data by refresh and by load-more. Each completion callback
 * carries a nullable more-data flag and error message, and the view can also report hasMore
 * itself. Defaults holds static helpers that replace omitted arguments with null before making the
 * real call.
 */
package renmera;

/**
 * A loading view that can refresh/load-more and tells whether more data exists.
 */
public interface RefreshLoadMoreState extends MvpView {
    void onRefreshComplete(Boolean hasMore, String errorMessage);

    void onLoadMoreComplete(Boolean hasMore, String errorMessage);

    boolean hasMore();

    // Default-argument helpers
    public static final class Defaults {
        /**
         * Bit 1 of mask nulls hasMore and bit 2 nulls errorMessage. For example, mask 3 calls
         * onRefreshComplete(null, null), and mask 2 keeps hasMore. A non-null superMarker always
         * throws UnsupportedOperationException.
         */
        public static void onRefreshComplete$default(RefreshLoadMoreState view, Boolean hasMore, String errorMessage, int mask, Object superMarker) {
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
         * Same mask rules as onRefreshComplete$default; mask 0 passes both arguments through
         * unchanged to onLoadMoreComplete.
         */
        public static void onLoadMoreComplete$default(RefreshLoadMoreState view, Boolean hasMore, String errorMessage, int mask, Object superMarker) {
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
