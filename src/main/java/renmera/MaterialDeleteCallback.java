package renmera;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;
import kotlin.jvm.internal.Intrinsics;

/**
 * Result handler for a card delete. It holds the bean and the presenter whose activity and view it
 * updates.
 */
public final class MaterialDeleteCallback implements ApiClient.ResultCallback {
    final MaterialCardPresenter presenter;
    final MaterialBean materialBean;

    MaterialDeleteCallback(MaterialBean bean, MaterialCardPresenter presenter1) {
        this.materialBean = bean;
        this.presenter = presenter1;
    }

    @Override
    public void onResult(Object o) {
        this.onDeleteSuccess(((Boolean) o).booleanValue());
    }

    public void onDeleteSuccess(boolean success) {
        if (!success) {
            // Same as a failed request: the failure toast, and the loading view is dismissed.
            onError(-1, null);
            return;
        }
        // Event 9 and the success toast go out even when the activity is gone.
        EventBus.post(new EventBus.Event(9, this.materialBean.id));
        ToastUtils.showToast(EditorAppHelper.getAppContext(), R.string.square_user_delete_ret_tip_succeed);
        if (MaterialCardPresenter.getActivity(this.presenter) == null) {
            return;
        }
        Activity activity = MaterialCardPresenter.getActivity(this.presenter);
        Intrinsics.checkNotNull(activity);

        // Cache clearing and view dismissal run only while the activity is neither finishing nor
        // destroyed.
        if (!activity.isFinishing()) {
            activity = MaterialCardPresenter.getActivity(this.presenter);
            Intrinsics.checkNotNull(activity);

            if (!activity.isDestroyed()) {
                SolidCaseLoader.clearMaterialCache(MaterialCardPresenter.getActivity(this.presenter), (int) this.materialBean.getTypeId(), (int) this.materialBean.getCategoryId(), String.valueOf(this.materialBean.getItemId()));
                MvpView loadingView = this.presenter.getView();

                StateCallback cb = null;
                if (loadingView instanceof StateCallback) {
                    cb = (StateCallback) loadingView;
                }
                if (cb != null) {
                    cb.onDismissed();
                }
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        Activity activity = MaterialCardPresenter.getActivity(this.presenter);
        // The toast uses the application context. The view is dismissed only while the activity is
        // alive.
        ToastUtils.showToast(EditorAppHelper.getAppContext(), R.string.square_user_delete_ret_tip_failed);
        if (activity == null) {
            return;
        }

        activity = MaterialCardPresenter.getActivity(this.presenter);
        Intrinsics.checkNotNull(activity);

        if (activity.isFinishing()) {
            return;
        }

        Activity current = MaterialCardPresenter.getActivity(this.presenter);
        Intrinsics.checkNotNull(current);

        if (!current.isDestroyed()) {
            MvpView loadingView = this.presenter.getView();
            StateCallback cb = null;

            if (loadingView instanceof StateCallback) {
                cb = (StateCallback) loadingView;
            }
            if (cb != null) {
                cb.onDismissed();
            }
        }
    }
}
