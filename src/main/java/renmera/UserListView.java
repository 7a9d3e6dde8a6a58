package renmera;

import java.util.List;

import com.fennomex.camera.account.UserInfo;

public interface UserListView extends LoadingView2 {
    void showUsers(List<UserInfo> userInfoList,int status);

    void onRefreshComplete(Boolean loadMore, String message);

    void onLoadMoreComplete(Boolean loadMore, String message);

    /**
     * i is a bit mask of omitted arguments. Bit 1 sets the Boolean to null and bit 2 the message.
     * For example, i = 2 keeps the Boolean and passes a null message. Any non-null obj throws
     * instead.
     */
    public static final class DefaultImpls{
        public static void onRefreshComplete(UserListView userListView, Boolean bool, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRefreshComplete");
            } else {
                if ((i & 1) != 0) {
                    bool = null;
                }
                if ((i & 2) != 0) {
                    str = null;
                }
                userListView.onRefreshComplete(bool, str);
            }
        }

        public static void onLoadMoreComplete(UserListView batchSelectLikeUserListView, Boolean bool, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadMoreComplete");
            } else {
                if ((i & 1) != 0) {
                    bool = null;
                }
                if ((i & 2) != 0) {
                    str = null;
                }
                batchSelectLikeUserListView.onLoadMoreComplete(bool, str);
            }
        }
    }
}
