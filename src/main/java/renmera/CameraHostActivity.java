/*
 * Runs a camera flow in a single container. onCreate copies the launch extras into fields, and
 * showFragment puts a CameraFragment there. When a photo or album pick arrives, onResult swaps in
 * a result fragment. fragmentReady records which of the two is showing. It is true after
 * showFragment and false after onResult, and onBackPressed uses it to choose between the result
 * fragment's own back handling plus a return to the camera, or closing. In fusion mode the type
 * string picks a fusion, trick or preview fragment; otherwise a completion fragment is used.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.abc.camera.view.CameraFragment;
import com.abc.camera.view.FaceFusionFragment;
import com.abc.camera.view.GrowOldPreviewFragment;
import com.abc.camera.view.HelpTip;
import com.camera.menu.R;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.ad.AdPreloader;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.tricks.BaseFaceFragment;
import com.fennomex.camera.lite.tricks.BitmapTrickLoader;
import com.fennomex.camera.lite.tricks.TrickBuilder;
import com.fennomex.camera.lite.tricks.TrickDialogHelper;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

public class CameraHostActivity extends StatusBarActivity implements CaptureResultListener, ItemChangeListener, HasNextPage {

    private boolean openFromGallery;
    private int editMode;
    private String formSource;
    private String extraId;
    private boolean autoFinish;
    private String type;
    private String version;
    /**
     * Set in showFragment once type is non-null and never cleared afterwards; onActivityResult
     * only treats request 50000 as an album pick while it is true.
     */
    private boolean hasType;
    private boolean extraArg1;
    private boolean extraArg2;
    /**
     * True when the form source is grow_old_page, otherwise taken from the extra_arg3 extra (the
     * same key hasCategory reads); it selects the fusion branch in onResult and gates the help tip
     * and the stats reports.
     */
    private boolean isFusionMode;
    /**
     * onItemChanged drops saved-image events while this is false; showFragment sets it back to
     * true.
     */
    private boolean forwardEnabled = true;
    private String fullCover;
    /**
     * True while the camera fragment fills the container and false after onResult; the volume keys
     * and onBackPressed both branch on it.
     */
    private boolean fragmentReady = true;
    /**
     * Consumed by the next showFragment, so only the first showing and each onRetry play the entry
     * animation.
     */
    private boolean animateIn = true;
    private CameraFragment mainFragment;
    private Fragment currentFragment;
    private PermissionRequester permissionHelper;

    private boolean hasCategory = false;
    private boolean exchangeGender = false;
    private int faceCount = 1;
    private String crop = "1";
    /**
     * Static, so it is shared by every instance; showFragment combines it with type
     * multi_face_fusion to build the extra_arg2 argument.
     */
    public static boolean multiFaceFusionEnabled = true;
    /**
     * Set only by the hardware back key before onBackPressed runs, so fusion and face fragments
     * receive true for a key press and false for other back calls; each handled back resets it.
     */
    boolean backPressed = false;

    /**
     * Sets only the extras that onCreate reads under these keys; with no extra_type, type stays
     * null.
     */
    public static void start(Context context, String fromSource, boolean isFromHome, boolean isAutoFinish) {
        Intent intent = new Intent(context, CameraHostActivity.class);
        intent.putExtra("form_source", fromSource);
        intent.putExtra("isFromHome", isFromHome);
        intent.putExtra("isAutoFinish", isAutoFinish);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are consumed here, so they only hide
        // the filter guide. Back still goes to super so that onBackPressed runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The guide is hidden only while the camera fragment is showing, but the key is still
            // consumed when a result fragment is up.
            if (fragmentReady && mainFragment != null && mainFragment instanceof CameraFragment) {
                mainFragment.hideFilterGuide();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgressChanged(int progress, int max) {
        // Capture progress goes to the camera fragment and is dropped once its destroy listener
        // has cleared mainFragment.
        if (mainFragment != null && mainFragment instanceof CameraFragment) {
            mainFragment.onPictureTaken(progress, max);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFromGallery = this.getIntent().getBooleanExtra("gallery_to_camera", false);
        // Every extra is read before showFragment runs, because showFragment copies these fields
        // into the fragment arguments.
        editMode = this.getIntent().getIntExtra("EDIT_MODE", 0);
        formSource = this.getIntent().getStringExtra("form_source");
        extraId = this.getIntent().getStringExtra("extra_id");
        autoFinish = this.getIntent().getBooleanExtra("isAutoFinish", false);
        type = getIntent().getStringExtra("extra_type");
        version = getIntent().getStringExtra("version");
        extraArg1 = getIntent().getBooleanExtra("extra_arg1", false);
        extraArg2 = getIntent().getBooleanExtra("extra_arg2", false);
        hasCategory = getIntent().getBooleanExtra("extra_arg3", false);
        exchangeGender = getIntent().getBooleanExtra("exchange_gender", false);
        faceCount = getIntent().getIntExtra("face_count", 1);
        crop = this.getIntent().getStringExtra("crop");
        fullCover = this.getIntent().getStringExtra("is_camera_full_cover");
        // An empty string stands in for a missing extra, so the is_camera_full_cover argument is
        // never null.
        if (fullCover == null) {
            fullCover = "";
        }
        // A grow_old_page source forces fusion mode regardless of the extra_arg3 extra.
        if ("grow_old_page".equals(formSource)) {
            isFusionMode = true;
        } else {
            isFusionMode = getIntent().getBooleanExtra("extra_arg3", false);
        }
        showFragment();
        // Home ads are preloaded after the camera fragment transaction has been queued.
        AdPreloader.preloadHomeAds(getApplicationContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fragment implementing MotionEventHandler sees every touch except those in the bottom
        // band, and normal dispatch runs either way. For example, on a 1920px screen at density 3,
        // 160dp is 480px, so touches with y above 1440 are not forwarded.
        if (currentFragment != null && currentFragment instanceof MotionEventHandler) {
            // touches in the bottom 160dp are not forwarded to the fragment
            if (ev.getY() > CameraUtils.getScreenHeight(this) - dpToPx(160)) {
                return super.dispatchTouchEvent(ev);
            }
            ((MotionEventHandler) currentFragment).onMotionEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 1dp at density 2.625
     * gives 3.125 and returns 3.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    @Override
    public int getLayoutId() {
        return com.fennomex.camera.lite.R.layout.snapshot_complete_layout;
    }

    private void showFragment() {
        // Whichever fragment is in the container gets replaced, including a result fragment when
        // this is called from onRetry.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animateIn) {
            ft.setCustomAnimations(R.anim.activity_in, 0);
            animateIn = false;
        }

        // A live CameraFragment is reused. Its destroy listener nulls the field, so the next call
        // builds a fresh one.
        if (mainFragment == null) {
            mainFragment = new CameraFragment();
            mainFragment.setDestroyListener(new CameraFragment.DestroyListener() {
                @Override
                public void onDestroyed() {
                    mainFragment.setDestroyListener(null);
                    mainFragment = null;
                }
            });
        }
        // hasType stays true after the first non-null type, even if type later changes.
        if (type != null) {
            hasType = true;
        }
        boolean isMultiFaceFusion = "multi_face_fusion".equals(type) && multiFaceFusionEnabled;
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", false);
        bundle.putString("form_source", formSource);
        bundle.putBoolean("extra_arg3", isFusionMode);
        bundle.putString("extra_type", type);
        // The camera fragment's extra_arg1 carries hasType, not the extraArg1 launch extra.
        bundle.putBoolean("extra_arg1", hasType);
        bundle.putBoolean("extra_arg2", isMultiFaceFusion);
        bundle.putString("is_camera_full_cover", fullCover);
        bundle.putString("crop", crop);
        mainFragment.setArguments(bundle);
        ft.replace(org.natural.R.id.container, mainFragment);
        // commitAllowingStateLoss lets this run after the activity state was saved (from
        // onActivityResult or onRetry), but the change may be lost if that state is restored.
        ft.commitAllowingStateLoss();
        // Both flags are reset so the back key, volume keys and item events act on the camera
        // again.
        fragmentReady = true;
        forwardEnabled = true;
    }

    /**
     * Clearing currentFragment stops touch forwarding and back handling from targeting the result
     * fragment that is being replaced.
     */
    public void onRetry() {
        animateIn = true;
        currentFragment = null;
        showFragment();
        // The tip shows at most once per activity, because setting helpShown makes setHelpPending
        // ignore later requests.
        if (isFusionMode && waitingHelp) {
            waitingHelp = false;
            helpShown = true;
            DialogRegistry.show(new HelpTip(this));
        }
    }

    /**
     * In fusion mode cate is compared against the come_from_album marker; in normal mode it is
     * passed on as the no-watermark image path. saveSP becomes the filter id.
     */
    @Override
    public void onResult(String path, String cate, String type2, int saveSP) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isFusionMode) {
            // type is rewritten in place and keeps its new value for later retries. For example,
            // grow_old with version 3 becomes old_fusion_v3 and takes the FaceFusionFragment
            // branch, while grow_old with any other version stays grow_old and takes the
            // TrickBuilder branch.
            if (this.type != null && this.type.equals("grow_old")) {
                if ("2".equals(version)) {
                    this.type = "old_fusion";
                } else if ("3".equals(version)) {
                    this.type = "old_fusion_v3";
                }
            }
            if (this.type != null && this.type.equals("younger")) {
                if ("2".equals(version)) {
                    this.type = "younger_fusion";
                } else if ("3".equals(version)) {
                    this.type = "younger_fusion_v3";
                }
            }
            // face_fusion with a face count of 2 is routed as multi_face_fusion.
            if (this.type != null && this.type.equals("face_fusion") && faceCount == 2) {
                this.type = "multi_face_fusion";
            }
            if (this.type != null && (this.type.equals("face_fusion") || this.type.equals("old_fusion") || this.type.equals("younger_fusion") || this.type.equals("old_fusion_v3") || this.type.equals("younger_fusion_v3") || this.type.equals("multi_face_fusion"))) {
                currentFragment = new FaceFusionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_str", type2);
                bundle.putString("form_source", formSource);
                bundle.putString("extra_type", type);
                bundle.putBoolean("extra_arg1", extraArg1);
                bundle.putBoolean("extra_arg2", this.extraArg2);
                bundle.putString("extra_id", extraId);
                bundle.putBoolean("extra_arg3", "come_from_album".equals(cate));
                bundle.putString("image_path", path);
                bundle.putBoolean("hasCate", hasCategory);
                bundle.putBoolean("exchange_gender", exchangeGender);
                bundle.putInt("face_count", faceCount);
                currentFragment.setArguments(bundle);
                ft.replace(org.natural.R.id.container, currentFragment);
            } else if ("grow_old".equals(type) || "younger".equals(type) || "change_gender".equals(type) || "cartoon_face".equals(type) || "cartoon_face_3d".equals(type)) {
                TrickBuilder withExtraArg2 = new TrickBuilder().withFunctionType(type).withBitmapLoader(new BitmapTrickLoader()).withDialogHelper(new TrickDialogHelper() {
                    @Override
                    public void setTipsShown(boolean shown) {
                        super.setTipsShown(shown);
                        // The trick fragment's tip state is forwarded to setHelpPending, so the
                        // next onRetry may show the help tip.
                        CameraHostActivity.this.setHelpPending(shown);
                    }
                }).withFormSource(formSource).withExtraArg1(extraArg1).withKey(type2).withExtraArg2(extraArg2).withImagePath("come_from_album".equals(cate), path);
                currentFragment = withExtraArg2.withFlagOne(hasCategory).withFlagTwo(exchangeGender).withTopicName(extraId).build();
                ft.replace(org.natural.R.id.container, currentFragment);
            } else {
                currentFragment = new GrowOldPreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_str", type2);
                bundle.putString("form_source", formSource);
                bundle.putString("extra_type", type);
                bundle.putBoolean("extra_arg1", extraArg1);
                bundle.putBoolean("extra_arg2", this.extraArg2);
                bundle.putBoolean("extra_arg3", "come_from_album".equals(cate));
                bundle.putString("image_path", path);
                currentFragment.setArguments(bundle);
                ft.replace(org.natural.R.id.container, currentFragment);
            }
            // The stats key is computed from type after the rewrites above.
            ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide", "shutter", null, null, GrowOldActivity.Companion.getStatsKey(type));
            // Cleared after the first fusion result, so fragments built after a retry receive
            // false.
            extraArg1 = false;
        } else {
            currentFragment = new CameraCompleteFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_path", path);
            bundle.putString("no_water_mark_image_path", cate);
            bundle.putString("key_str", type2);
            bundle.putString("form_source", formSource);
            bundle.putInt("filter_id", saveSP);
            bundle.putBoolean("gallery_to_camera", openFromGallery);
            bundle.putInt("EDIT_MODE", editMode);
            bundle.putBoolean("isAutoFinish", autoFinish);
            currentFragment.setArguments(bundle);
            ft.replace(org.natural.R.id.container, currentFragment);
        }
        ft.commit();
        // With this false, back now goes to the result fragment instead of closing the activity.
        fragmentReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(permissionHelper == null) {
            permissionHelper = new PermissionRequester();
        }
        // The permission request runs on every resume. The help tip is shown only when it returns
        // false, only in fusion mode, and only once, because the preference is written false
        // before the dialog opens.
        boolean grant = permissionHelper.requestPermissions(this, "camera");
        boolean isFirstShow = CommonSharedPrefs.getBoolean("help_name", this, "first_show_help_tip", true);
        if(!grant && isFirstShow && isFusionMode) {
            CommonSharedPrefs.putBoolean("help_name", this, "first_show_help_tip", false);
            DialogRegistry.show(new HelpTip(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1100 only posts event 4; it still falls through to the forwarding below.
        if(requestCode == 1100) {
            EventBus.post(new EventBus.Event(4));
        }
        if (hasType && 50000 == requestCode) {
            // An empty or missing album result returns to the camera. Otherwise the URI is saved
            // as the last selected picture and treated as an album result with an empty key.
            if (data == null || data.getDataString() == null || data.getDataString().isEmpty()) {
                onRetry();
                return;
            } else {
                String uri = data.getDataString();
                CommonSharedPrefs.putString("sp_camera_config", this, "key_last_select_PIC", uri);
                onResult(uri, "come_from_album", "", 0);
                return;
            }
        }
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mainFragment != null) {
            // The camera fragment always receives request code 9000, whatever code arrived.
            mainFragment.onActivityResult(9000, resultCode, data);
        }
    }

    public void onDismissed() {
        // Called when something is dismissed, so the camera fragment can reset its focus ring.
        if (mainFragment != null && mainFragment instanceof CameraFragment) {
            mainFragment.resetFocusRing();
        }
    }

    @Override
    public void onBackPressed() {
        // While a result fragment is showing, handlers are tried in this order and the first that
        // returns true consumes back. If none does, onRetry returns to the camera instead of
        // closing.
        if (!fragmentReady) {
            if (currentFragment != null && currentFragment instanceof BackPressHandler) {
                if (((BackPressHandler) currentFragment).handleBackPress()) {
                    backPressed = false;
                    return;
                }
            }
            if (currentFragment != null && currentFragment instanceof GrowOldPreviewFragment) {
                if (((GrowOldPreviewFragment) currentFragment).onCropChanged()) {
                    backPressed = false;
                    return;
                }
            }
            if (currentFragment != null && currentFragment instanceof FaceFusionFragment) {
                if (((FaceFusionFragment) currentFragment).handleBackPressed(backPressed)) {
                    backPressed = false;
                    return;
                }
            }
            if (currentFragment != null && currentFragment instanceof BaseFaceFragment) {
                if (((BaseFaceFragment) currentFragment).onResult(backPressed)) {
                    backPressed = false;
                    return;
                }
            }
            backPressed = false;
            onRetry();
            return;
        }
        if (isFusionMode) {
            ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide", "back", null, null, GrowOldActivity.Companion.getStatsKey(type));

        }
        // The activity closes only when the camera fragment is showing; the close uses this
        // animation pair.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        super.onBackPressed();
    }

    @Override
    public void onItemChanged(String filePath, int header, int requestCode) {
        // Saved-image events are dropped while forwarding is off.
        if (!forwardEnabled) {
            return;
        }
        if (mainFragment != null && mainFragment instanceof CameraFragment) {
            mainFragment.onImageSaved(filePath, header, requestCode);
        }
    }

    public void onFilterChanged(int filterIndex) {
        if (mainFragment != null && mainFragment instanceof CameraFragment) {
            mainFragment.onModeChanged(filterIndex);
        }
    }

    @Override
    public boolean hasNextPage() {
        // A next page exists only when the activity was opened from the gallery.
        return openFromGallery;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The face fusion reward count is reset to 0 whenever this activity is destroyed.
        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(0);

        InputMethodUtil.clearInputViewLeak(this);

    }


    private final String helpPrefName = "help_name";
    private final String firstHelpKey = "first_show_help_tip";

    /**
     * waitingHelp asks the next onRetry to show the help tip; helpShown blocks any request after
     * the tip has shown.
     */
    private boolean waitingHelp = false;
    private boolean helpShown = false;

    /**
     * For example, setHelpPending(true) with helpShown false sets waitingHelp true. After onRetry
     * shows the tip, helpShown is true and later calls leave waitingHelp false.
     */
    public void setHelpPending(boolean pending) {
        waitingHelp = pending && !helpShown;
    }
}
