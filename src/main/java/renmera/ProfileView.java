package renmera;

import com.fennomex.camera.account.UserInfo;

/**
 * View callbacks for account changes and retry requests.
 */
public interface ProfileView extends LoadingView2 {
    void onAccountChanged(UserInfo userInfo);
    void onRetry();
}
