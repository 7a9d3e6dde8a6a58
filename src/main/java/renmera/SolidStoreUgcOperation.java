/*
 * Handles the "more" menu for one artifact on a store asset detail page. showMoreMenu opens a
 * bubble menu with Delete and Report for the owner and Report only for others. onMenuItemClick
 * closes the menu and then either opens the report screen or shows a delete confirmation dialog.
 * Confirming calls deleteMoment, which shows a loading dialog and sends the delete request. A
 * successful delete posts an event and finishes the activity. menuWindow, dialog and loadingDialog
 * hold the open windows between these calls.
 */
package renmera;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreSettings;
import com.fennomex.camera.lite.utils.EventBus;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SolidStoreUgcOperation implements BubbleMenuView.OnMenuItemClickListener {
    public static final Companion companion = new Companion(null);

    /**
     * This is a compile-time false, so every block it guards is skipped.
     */
    private final static boolean DEBUG = false;
    private final static String TAG = "SolidStoreUgcOperation";

    private FragmentActivity activity;
    private long artifactId;
    private boolean isOwner;
    private PopupWindow menuWindow;
    private TipsDialog dialog;
    private LoadingDialog loadingDialog;
    /**
     * Starts at -1 and then holds the value returned by the repository's delete call.
     */
    private long deleteTaskId;

    public SolidStoreUgcOperation(FragmentActivity activity, long artifactId, boolean isOwner) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.artifactId = artifactId;
        this.isOwner = isOwner;
        this.deleteTaskId = -1L;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final long getArtifactId() {
        return artifactId;
    }

    public final void showMoreMenu(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        int[] titles;
        int[] icons;
        // The order is significant: onMenuItemClick treats index 0 as Delete only when isOwner is
        // true.
        if (isOwner) {
            titles = new int[] {R.string.edit_delete, R.string.ugc_resource_report_entry};
            icons = new int[] {R.drawable.square_moment_delete_icon, R.drawable.square_moment_report_icon};
        } else {
            titles = new int[] {R.string.ugc_resource_report_entry};
            icons = new int[] {R.drawable.square_moment_report_icon};
        }

        // The popup is kept so the click handler can dismiss it.
        this.menuWindow = BubbleMenuView.from(v)
                .setIconResIds(icons).setItems(titles).setDirection(6)
                .setClickListener(this).show();

        if (DEBUG) {
            Log.i(TAG, "onMoreClick: show menu window");
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        if (DEBUG) {
            Log.i(TAG, "onClickMenu() called with: position = [" + position + "]");
        }
        PopupWindow popupWindow = this.menuWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Any item except the owner's index 0 is Report. An owner tapping position 1 and a
        // non-owner tapping position 0 both report.
        if (!isOwner || position != 0) {
            // Logs the report event for this artifact, then opens the report screen tagged with
            // the fixed page name.
            StoreSettings.getStoreConfig().logGroupEvent("report_btn", "store_asset_detail_page", "", "", String.valueOf(this.artifactId));
            MaterialReportActivity.launcher.launch(this.activity, this.artifactId, "store_asset_detail_page");
            return;
        }

        this.dialog = TipsDialog.newInstance(this.activity, this.activity.getResources().getString(R.string.edit_delete),
                this.activity.getResources().getString(R.string.store_material_delete_warning_dialog_title),
                8, this.activity.getResources().getString(R.string.cancel),
                this.activity.getResources().getString(R.string.confirm), true, true);

        TipsDialog confirmDialog = dialog;
        Intrinsics.checkNotNull(confirmDialog);

        // The delete starts from onCancelled. onEnabled only closes the dialog.
        confirmDialog.setListener(new TipsDialog.ResultListener() {
            @Override
            public void onCancelled(int type) {
                // The delete uses this operation's artifactId field, and the dialog is closed
                // afterwards.
                deleteMoment(artifactId);
                TipsDialog confirmDialog = getDialog(SolidStoreUgcOperation.this);

                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }

            @Override
            public void onEnabled(int type) {
                TipsDialog confirmDialog = getDialog(SolidStoreUgcOperation.this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        TipsDialog confirmDialog2 = this.dialog;
        Intrinsics.checkNotNull(confirmDialog2);
        confirmDialog2.setCancelable(true);

        TipsDialog confirmDialog3 = this.dialog;
        Intrinsics.checkNotNull(confirmDialog3);
        confirmDialog3.show(this.activity.getSupportFragmentManager(), null);
    }

    public static final TipsDialog getDialog(SolidStoreUgcOperation operation) {
        return operation.dialog;
    }

    public final void deleteMoment(long materialId) {
        if (DEBUG) {
            Log.i(TAG, "dealDeleteMoment() called with: artifactId = [" + materialId + "]");
        }
        String loadingText = this.activity.getResources().getString(R.string.deleting);
        Intrinsics.checkNotNullExpressionValue(loadingText, "activity.resources.getString(R.string.deleting)");

        showLoading(loadingText);

        // The bean carries only the id, which is all the delete request is given here.
        MaterialBean bean = new MaterialBean(materialId);
        this.deleteTaskId = MaterialRepository.getInstance().delete(bean, new ApiClient.ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The result is cast to Boolean and taken as whether the delete succeeded.
                onDeleteSuccess(((Boolean) o).booleanValue());
            }

            public void onDeleteSuccess(boolean success) {
                // The toast uses the application context and is shown before the lifecycle check,
                // so it still appears when the activity is gone.
                ToastUtils.showToast(getActivity().getApplicationContext(), success ? R.string.square_user_delete_ret_tip_succeed : R.string.square_user_delete_ret_tip_failed);

                // If the activity is finishing or destroyed, the handler returns before the
                // loading dialog is dismissed.
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                if (isDebug()) {
                    Log.i(getTag(), "onFinish: delete: " + success + " ,id: " + materialId);
                }

                dismissLoading(SolidStoreUgcOperation.this);
                if (!success) {
                    return;
                }
                // Event 9 carries the deleted id, and the detail page then closes. A failed delete
                // leaves the page open.
                EventBus.post(new EventBus.Event(9, materialId));
                getActivity().finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Every error shows the failure toast, whatever the code.
                ToastUtils.showToast(getActivity().getApplicationContext(), R.string.square_user_delete_ret_tip_failed);

                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                if (isDebug()) {
                    Log.i(getTag(), "onFail() called with: errCode = [" + errorCode + "], errMsg = [" + errorMsg + "], id = [" + materialId + "}");
                }
                dismissLoading(SolidStoreUgcOperation.this);
            }
        });
    }

    private final void showLoading(String content) {
        // The loading dialog is created lazily and reused until hideLoading drops it.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.activity);
        }

        LoadingDialog loading = this.loadingDialog;
        // Continues only when isShowing() is exactly false. A dialog that is already showing keeps
        // its old message.
        if (!Intrinsics.areEqual(loading == null ? null : loading.isShowing(), false)) {
            return;
        }

        LoadingDialog loading2 = this.loadingDialog;
        if (loading2 != null) {
            loading2.setMessage(content);
        }

        DialogUtils.showSafely(this.loadingDialog);
    }

    /**
     * Static bridge that lets the anonymous callback reach the private hideLoading.
     */
    public static final void dismissLoading(SolidStoreUgcOperation operation) {
        operation.hideLoading();
    }

    private final void hideLoading() {
        LoadingDialog loading = this.loadingDialog;
        // Dismisses only a dialog that is showing, then drops the reference so the next
        // showLoading builds a new one. A dialog that is not showing keeps its reference.
        if (!Intrinsics.areEqual(loading == null ? null : loading.isShowing(), true)) {
            return;
        }
        DialogUtils.dismissSafely(this.loadingDialog);
        this.loadingDialog = null;
    }

    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final String getTag() {
        return TAG;
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
