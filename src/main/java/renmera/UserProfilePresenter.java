/*
 * Loads another user's profile for a view. It shows loading, fetches the account by its id and, on
 * success, hands the account to a ProfileView and then calls its onRetry. A failed fetch calls
 * onExit on whatever view is attached. Each callback reads the view again, so a view that has
 * since gone (null) is skipped.
 */
package renmera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.account.UserCenterClient;
import com.fennomex.camera.account.UserInfo;

public final class UserProfilePresenter extends ArtifactActionHandler implements UploadMaterialCallback, MissionRouter {

    public final void fetchUserInfo(@NonNull String userSupaNo) {
        MvpView loadingView2=getView();
        if(loadingView2!=null){
            loadingView2.showLoading();
        }
        UserCenterClient.fetchUserInfo$default(UserCenterClient.Companion.getInstance(), userSupaNo, (ApiClient.ResultCallback)(new ApiClient.ResultCallback<UserInfo>() {
            public void onResult(@NonNull UserInfo data) {
                MvpView view = UserProfilePresenter.this.getView();
                if (view instanceof ProfileView) {
                    ((ProfileView)view).onAccountChanged(data);
                    ((ProfileView)view).onRetry();
                }

            }

            public void onError(int errorCode, @Nullable String message) {
                MvpView view = UserProfilePresenter.this.getView();
                if (view != null) {
                    view.onExit();
                }

            }
        }), false, 4,null);
    }
}
