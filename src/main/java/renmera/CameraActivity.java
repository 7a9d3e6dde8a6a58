/*
 * Hosts a camera screen that swaps one container between a CameraFragment and a PreviewFragment.
 * onCreate turns the launching intent's extras and action into formSource, fromType, extraId and
 * extraType, shows the camera fragment, then clears extraId and extraType so that later returns to
 * the camera pass -1. showPreview switches the container to a preview, and inCameraMode records
 * which fragment is shown, which drives back handling and the return to the camera. The nested
 * Launcher builds the intents that start this activity, optionally for a result.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.bean.PictureResult;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.permission.PermissionRequester;

import java.util.ArrayList;

import org.natural.R;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CameraActivity extends StatusBarActivity {

    public static final Launcher LAUNCHER;

    private String formSource;
    /**
     * True while the camera fragment fills the container; showPreview sets it false and
     * onDismissed sets it back.
     */
    private boolean inCameraMode = true;
    private boolean fromAlbumMedia;
    /**
     * Stays -1 when unknown; onCreate forces 2 for album_media, 3 for publish_edit_page and 1 for
     * an image-capture action, with the image-capture check applied last so it wins.
     */
    private int fromType = -1;
    private PermissionRequester permissionHelper;
    private CameraFragment cameraFragment;
    private PreviewFragment previewFragment;
    /**
     * Passed to the camera fragment only by the first onDismissed in onCreate, since onCreate
     * resets this and extraType to -1 right after.
     */
    private int extraId = -1;
    private int extraType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to "outside" when there is no intent or no form_source extra.
        String temp = "outside";
        this.formSource = temp;
        if (intent != null) {
            temp = intent.getStringExtra("form_source");
            if (temp == null) {
                temp = "outside";
            }
            this.formSource = temp;
        }
        Intent intent2 = getIntent();
        // Each extra defaults to -1 when absent, so extraType's field value of 1 never survives
        // onCreate.
        extraId = intent2 == null ? -1 : intent2.getIntExtra("extra_id", -1);
        Intent intent3 = getIntent();
        fromType = intent3 == null ? -1 : intent3.getIntExtra("from_type", -1);
        Intent intent4 = getIntent();
        extraType = intent4 == null ? -1 : intent4.getIntExtra("extra_type", -1);
        // A known form source overrides whatever from_type extra was sent.
        boolean isAlbumMedia = Intrinsics.areEqual(this.formSource, "album_media");
        this.fromAlbumMedia = isAlbumMedia;
        if (isAlbumMedia) {
            fromType = 2;
        } else if (Intrinsics.areEqual(this.formSource, "publish_edit_page")) {
            fromType = 3;
        }
        Intent intent5 = getIntent();
        // A capture request from another app overrides both the from_type extra and the
        // form_source extra.
        if (Intrinsics.areEqual((intent5 == null ? null : intent5.getAction()), MediaStore.ACTION_IMAGE_CAPTURE)) {
            this.fromType = 1;
            this.formSource = "outside";
        }
        // The camera fragment is built here, before the reset below, so it still receives the
        // launch extraId and extraType.
        onDismissed();
        // Cleared so that returning from a preview through onDismissed does not resend the launch
        // values.
        extraId = -1;
        extraType = -1;
        FilterManager.INSTANCE.prepare(16);
        if (PickupFeatureFlags.isDeprecatedApi()) {
            Task.callInBackground(() -> {
                PoseRepository.INSTANCE.refreshSceneList();
                return Unit.INSTANCE;
            });
        }
        onRetry();
    }

    @Override
    public int getLayoutId() {
        return com.fennomex.camera.lite.R.layout.activity_camera_v2;
    }

    private void onRetry() {
        // Formats the GL ES version as eight zero-padded lowercase hex digits, e.g. 196610 becomes
        // "00030002".
        String openGlVersion = String.format("%08x", TextureUtils2.getGlEsVersion(this));
        StatEvents.logPositionEvent$default("opengl_version", null, null, null, null, null, null, null, null, openGlVersion, null, null, null, null, null, 32254, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is created once and reused, but storage access is requested on every resume.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester();
        }
        if (permissionHelper != null) {
            permissionHelper.requestStorage(this, "camera", true);
        }
    }

    private void onDismissed() {
        inCameraMode = true;
        FragmentManager childFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
        }
        if (cameraFragment != null) {
            // Arguments are rebuilt on each call so the reused fragment sees the current
            // formSource, which is "camera_preview_page" after a preview.
            cameraFragment.setArguments(BundleKt.bundleOf(TuplesKt.to("form_source", this.formSource), TuplesKt.to("extra_arg1", this.fromAlbumMedia), TuplesKt.to("extra_id", this.extraId), TuplesKt.to("extra_type", this.extraType)));
            beginTransaction.replace(R.id.container, cameraFragment);
        }
        // Allowing state loss lets this commit go through even after the activity state has been
        // saved.
        beginTransaction.commitAllowingStateLoss();
    }

    public final void showPreview(ArrayList<PictureResult> picList, int type) {
        // Kept so that a later onDismissed hands this source to the camera fragment.
        this.formSource = "camera_preview_page";
        inCameraMode = false;
        PreviewFragment fragment = PreviewFragment.Companion.newInstance(picList, type, fromType);
        previewFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // In camera mode, back continues only if handleBack returns true; a false result or a
        // missing fragment consumes the press.
        if (inCameraMode) {
            CameraFragment fragment = cameraFragment;
            if (!Intrinsics.areEqual((fragment == null ? null : Boolean.valueOf(fragment.handleBack())), true)) {
                return;
            }
        }
        // In preview mode, back continues only once isLoadingHidden reports true; a null result
        // consumes the press.
        if (!inCameraMode) {
            Boolean ishidden = null;
            PreviewFragment fragment = previewFragment;
            if (fragment != null) {
                ishidden = fragment.isLoadingHidden();
            }
            if (!Intrinsics.areEqual(ishidden, true)) {
                return;
            }
        }
        // From a preview, back returns to the camera rather than finishing.
        if (!inCameraMode) {
            onDismissed();
            return;
        }
        // The transition is set before super.onBackPressed so it applies to the closing activity.
        overridePendingTransition(com.camera.menu.R.anim.activity_in, com.camera.menu.R.anim.activity_out);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DragController.INSTANCE.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded whenever a preview fragment has been created, even after returning to the
        // camera, since the field is never cleared.
        PreviewFragment fragment = previewFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        /* synthetic */ public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Fills omitted arguments from the mask: bits 4, 8, 16 and 32 set requestCode, id, type
         * and fromType to -1; e.g. mask 12 defaults requestCode and id but keeps type and
         * fromType.
         */
        public static /* synthetic */ void startActivity$default(Launcher launcher, Context context, String from, int requestCode, int id, int type, int fromType, int mask, Object marker) {
            if ((mask & 4) != 0) {
                requestCode = -1;
            }
            int code = requestCode;
            if ((mask & 8) != 0) {
                id = -1;
            }
            int extraId = id;
            if ((mask & 16) != 0) {
                type = -1;
            }
            int extraType = type;
            if ((mask & 32) != 0) {
                fromType = -1;
            }
            launcher.startActivity(context, from, code, extraId, extraType, fromType);
        }

        public final void startActivity(Context context, String from, int requestCode, int id, int type, int fromType) {
            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("form_source", from);
            intent.putExtra("extra_id", id);
            intent.putExtra("extra_type", type);
            intent.putExtra("from_type", fromType);
            // A result is requested only for a requestCode of 0 or more with an Activity context;
            // requestCode -1 or any other context starts the activity plainly.
            if (requestCode <= -1 || !(context instanceof Activity)) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }

        public static /* synthetic */ void startCleanTask$default(Launcher launcher, Context context, String from, int requestCode, int mask, Object marker) {
            if ((mask & 4) != 0) {
                requestCode = -1;
            }
            launcher.startCleanTask(context, from, requestCode);
        }

        public final void startCleanTask(Context context, String from, int requestCode) {
            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("form_source", from);
            // Starts in a new task and clears activities above an existing CameraActivity; only
            // form_source is sent, so onCreate sees -1 for the other extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (requestCode <= -1 || !(context instanceof Activity)) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }
    }

    static {
        // Creates the single Launcher through the marker constructor, since the no-argument one is
        // private.
        DefaultConstructorMarker launcher = null;
        LAUNCHER = new Launcher(launcher);
    }
}
