/*
 * MVP view contract notified when the signed-in account changes or a retry is requested.
 */
package renmera;

import com.fennomex.camera.account.UserInfo;

public interface ProfileView extends MvpView {
    void onAccountChanged(UserInfo userInfo);
    void onRetry();
}
