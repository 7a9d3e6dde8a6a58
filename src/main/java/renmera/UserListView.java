package renmera;

import java.util.List;

import com.fennomex.camera.account.UserInfo;

public interface UserListView extends MvpView {
    void showUsers(List<UserInfo> userInfoList,int status);

    void onRefreshComplete(Boolean loadMore, String message);

    void onLoadMoreComplete(Boolean loadMore, String message);

    /**
     * mask is a bit mask of omitted arguments. Bit 1 sets the Boolean to null and bit 2 the
     * message. For example, mask = 2 keeps the Boolean and passes a null message. Any non-null
     * superMarker throws instead.
     */
    public static final class DefaultImpls{
        public static void onRefreshComplete(UserListView userListView, Boolean loadMore, String message, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRefreshComplete");
            } else {
                if ((mask & 1) != 0) {
                    loadMore = null;
                }
                if ((mask & 2) != 0) {
                    message = null;
                }
                userListView.onRefreshComplete(loadMore, message);
            }
        }

        public static void onLoadMoreComplete(UserListView userListView, Boolean loadMore, String message, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadMoreComplete");
            } else {
                if ((mask & 1) != 0) {
                    loadMore = null;
                }
                if ((mask & 2) != 0) {
                    message = null;
                }
                userListView.onLoadMoreComplete(loadMore, message);
            }
        }
    }
}
