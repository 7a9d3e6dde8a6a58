/*
 * Runs a photo-edit screen for one image whose UI and editing live in a PhotoEditBoard built on an
 * EditItemManager, which stays registered with ProviderRegistry from onCreate until onDestroy.
 * Callers open it with startCameraEdit, or with startCameraEditForResult, where type 1 makes it
 * hand the saved paths back to the caller instead of moving on. The board reports back through
 * BoardListener: onRetry closes the screen, and onImageSaved either returns the result or opens
 * the publish or result screen. onDestroy clears the board and releases the model's menu.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.camera.menu.R;
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.gallery.model.MediaType2;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.EventBus;

public class CameraEditActivity extends StatusBarActivity implements BoardListener {
    private String imagePath;
    private String formSource;
    /**
     * Read from the extra_style extra in onCreate; neither starter in this class puts that extra.
     */
    private String styleName;
    private PhotoEditBoard presenter;
    private EditItemManager editModel;
    private PermissionRequester permissionHelper;
    public final String defaultText = "";
    /**
     * True only when extra_type is 1, which only startCameraEditForResult can set.
     */
    private boolean returnResult;
    /**
     * Set once a save completes, so that finish skips the custom exit transition after a save.
     */
    private boolean resultSaved = false;

    public static void startCameraEdit(Context activity, String path, String source) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CameraEditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("form_source", source);
        activity.startActivity(intent);
    }

    /**
     * Only a type of 1 switches to returning a result; any other type behaves like
     * startCameraEdit, except that the caller still receives an activity result when the screen
     * closes.
     */
    public static void startCameraEditForResult(Activity activity, int requestCode, int type, String imagePath, String formSource) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CameraEditActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("form_source", formSource);
        intent.putExtra("extra_type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        animateFinish = false;
        if (savedInstanceState != null) {
            // Drops the saved fragment state so super.onCreate does not restore fragments from a
            // previous instance.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        if (this.permissionHelper == null) {
            this.permissionHelper = new PermissionRequester();
        }
        // The return value is ignored, so the editor is built whether or not storage access is
        // granted.
        this.permissionHelper.requestStorage(this, "gallery", true);
        if (getIntent() != null) {
            this.imagePath = getIntent().getStringExtra("image_path");
            this.formSource = getIntent().getStringExtra("form_source");
            this.styleName = getIntent().getStringExtra("extra_style");
            int type = getIntent().getIntExtra("extra_type", 0);
            this.returnResult = type == 1;
        }
        this.editModel = new EditItemManager();
        // Registration must be undone in onDestroy; the unregister there uses this same instance.
        ProviderRegistry.register(this.editModel);
        this.presenter = new PhotoEditBoard(this, this.editModel, this.returnResult);
        this.presenter.setOperation(this);
        View item = presenter.createView(getLayoutInflater());
        setContentView(item);
        if (NotchDetector.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
        }
        // Runs after setContentView because it pushes the source and image path into the board's
        // already created view.
        onDismissed();
        EditSnapshot.updateSizes(this);
        DataManager.getInstance().requestLoad(MediaType2.ALBUMSET, 0L);
        ReportUtils.reportSimple("camera_edit_page", this.formSource, null);
    }

    private void onDismissed() {
        this.presenter.setText(this.formSource);
        this.presenter.loadImage(this.imagePath);
    }

    @Override
    public void onRetry() {
        finish();
        ReportUtils.reportAction("camera_edit_page", this.formSource, "back");
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the board reports it is not ready.
        if (!this.presenter.isReady()) {
            return;
        }
        ReportUtils.reportAction("camera_edit_page", this.formSource, "back");
        super.onBackPressed();
    }

    @Override
    public void onImageSaved(String s, String s1) {
        this.resultSaved = true;
        if (this.returnResult) {
            Intent intent = new Intent();
            intent.putExtra("image_path", s);
            intent.putExtra("no_maker_image_path", s1);
            intent.putExtra("origin_image_path", imagePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            StatisticInfo statistic = new StatisticInfo();
            statistic.fromSource = "camera_edit_page";
            // Both branches hand s and s1 on with the source camera_edit_page; this activity stays
            // open in the else path.
            if (PlaceholderKt.isEnabled()) {
                PublishBean publishBean = new PublishBean();
                publishBean.setImagePath(s);
                publishBean.setNoMarkerImagePath(s1);
                publishBean.setSource("edit");
                PublishBeanActionsKt.publishFromContext(this, publishBean, statistic);
            } else {
                ImageResultLauncher.launch(this, s, s1, statistic, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onAttached();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is skipped when this is the task root or after a save completed.
        if (!isTaskRoot() && !resultSaved) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1100 posts event 4 on the event bus instead of going to the superclass.
        if (requestCode != 1100) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            EventBus.post(new EventBus.Event(4));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.clearState();
        }
        ProviderRegistry.unregister(this.editModel);
        // Reached after unregister, so the model's items are cleared only once it is no longer
        // registered.
        if (this.editModel != null) {
            this.editModel.clear();
            this.editModel.getMenu().release();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
