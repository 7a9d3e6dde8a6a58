/*
 * Declares the list-screen callbacks on top of MvpView: loaded items, plus the end of a refresh or
 * of a load-more page, each reported with a nullable Boolean flag and a message. The nested
 * DefaultImpls helpers take omitted arguments as a bit mask, resolve them to null, and forward the
 * result to the matching interface method.
 */
package renmera;

import java.util.List;

import com.belsaren.picku.free.square.bean.BaseMessage;

public interface ArtifactListCallbacks extends MvpView {
    /**
     * The wildcard lets a list of any BaseMessage subtype be passed without copying it into a
     * List<BaseMessage>.
     */
    void onDataLoaded(List<? extends BaseMessage> items);
    /**
     * Both parameters are boxed or reference types, so null can stand for an omitted argument, and
     * DefaultImpls relies on that.
     */
    void onRefreshComplete(Boolean loadMore, String message);
    void onLoadMoreComplete(Boolean loadMore, String message);

    /**
     * defaultMask is a bit mask of omitted arguments. Bit 1 resets the Boolean to null and bit 2 the
     * message. For example, defaultMask = 3 calls through with (null, null). A non-null marker always throws.
     */
    public static final class DefaultImpls{
        public static void onRefreshComplete(ArtifactListCallbacks artifactListCallbacks, Boolean loadMore, String message, int defaultMask, Object marker) {
            if(marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRefreshComplete");
            }else {
                if((defaultMask & 1) != 0) {
                    loadMore = null;
                }
                if((defaultMask & 2) != 0) {
                    message = null;
                }
                // The call goes through the interface on the given instance, so the implementor's
                // override runs with the resolved values.
                artifactListCallbacks.onRefreshComplete(loadMore, message);
            }
        }

        public static void onLoadMoreComplete(ArtifactListCallbacks artifactListCallbacks, Boolean loadMore, String message, int defaultMask, Object marker) {
            if(marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadMoreComplete");
            }else {
                if((defaultMask & 1) != 0) {
                    loadMore = null;
                }
                if((defaultMask & 2) != 0) {
                    message = null;
                }
                // Same resolution as onRefreshComplete, forwarded to onLoadMoreComplete instead.
                artifactListCallbacks.onLoadMoreComplete(loadMore, message);
            }
        }
    }
}
