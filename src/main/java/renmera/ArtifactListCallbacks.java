package renmera;

import java.util.List;

import com.belsaren.picku.free.square.bean.BaseMessage;

public interface ArtifactListCallbacks extends LoadingView2 {
    void onDataLoaded(List<? extends BaseMessage> items);
    void onRefreshComplete(Boolean loadMore, String message);
    void onLoadMoreComplete(Boolean loadMore, String message);

    /**
     * i is a bit mask of omitted arguments. Bit 1 resets the Boolean to null and bit 2 the
     * message. For example, i = 3 calls through with (null, null). A non-null obj always throws.
     */
    public static final class DefaultImpls{
        public static void onRefreshComplete(ArtifactListCallbacks artifactListCallbacks, Boolean bool, String str, int i, Object obj) {
            if(obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRefreshComplete");
            }else {
                if((i & 1) != 0) {
                    bool = null;
                }
                if((i & 2) != 0) {
                    str = null;
                }
                artifactListCallbacks.onRefreshComplete(bool, str);
            }
        }

        public static void onLoadMoreComplete(ArtifactListCallbacks artifactListCallbacks, Boolean bool, String str, int i, Object obj) {
            if(obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadMoreComplete");
            }else {
                if((i & 1) != 0) {
                    bool = null;
                }
                if((i & 2) != 0) {
                    str = null;
                }
                artifactListCallbacks.onLoadMoreComplete(bool, str);
            }
        }
    }
}
