/*
 * Builds and runs the app's settings screen, where each row either opens another screen or web
 * page, or flips a stored camera or app preference. onCreate binds every view first, then attaches
 * click handlers and checked listeners, then hides rows the build does not offer. The switch
 * listeners write straight to CameraPreferences or PrefsUtils, and the screen reads those values
 * back on each resume. Saving to the SD card is a chain of steps: onResume calls
 * setupSdCardPermission, which calls grantTraceAccess; that shows a type-2 TipsDialog, whose
 * result can open the system folder picker, and onActivityResult stores the granted folder. The
 * cache size is measured on a background thread and written to its label on the UI thread.
 */
package renmera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.camera.menu.R;
import com.nox.UpdateManager;
import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.CropResultOperation;
import com.belsaren.picku.free.utils.CutoutGuideOperation;
import com.belsaren.picku.free.utils.EditResultOperation;
import com.belsaren.picku.free.utils.HeadTemplateResultOperation;
import com.belsaren.picku.gallery.model.GalleryConfig;
import renmera.BaseActivity;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.utils.CacheUtils;
import com.fennomex.camera.lite.utils.CameraInfoUtils;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.NotificationHelper;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StatusNotifier;
import com.fennomex.camera.lite.utils.StoragePaths;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.VersionUtils;

import java.io.File;
import kotlin.Unit;

/**
 * The activity is its own TipsDialog.ResultListener, so the SD card dialog reports back through
 * onEnabled and onCancelled below. Rows do not use the View.OnClickListener interface; each one
 * gets its own lambda in bindClickListeners or bindViews.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, TipsDialog.ResultListener {
    SlPreferenceView aiCutoutSwitch;
    SlPreferenceView autoMirrorSwitch;
    SettingPreferenceView authorizationPreference;
    SettingPreferenceView aboutPreference;
    private TextView cacheSizeText;
    SettingPreferenceView cutoutPreference;
    private SettingPreferenceView commonProblemPreference;
    SettingPreferenceView dailyNewsPreference;
    private SettingPreferenceView facebookFollowPreference;
    private TextView followUsLabel;
    /**
     * Built on first use in onFaceSwitchChecked and reused after that, so its listener is attached
     * only once.
     */
    UploadTipsDialog faceDialog;
    SettingPreferenceView headImgTemplatePreference;
    private SettingPreferenceView insFollowPreference;
    /**
     * Holds the "form_source" intent extra, or pageName when that extra is missing or empty. It is
     * passed to the open and pay statistics and to both pay launchers as the entry source.
     */
    private String formSource;
    SlPreferenceView notificationBarSwitch;
    private String pageName = "settings_page";
    TextView photoQualityText;
    ProgressBar progressBar;
    private TextView quickEntranceLabel;
    SlPreferenceView resolutionSwitch;
    /**
     * Its checked listener is removed in onPause and attached again in setupSdCardPermission on
     * every onResume, so setting its checked state while the screen is set up writes nothing.
     */
    SlPreferenceView saveToSdCardSwitch;
    SettingPreferenceView privacyPolicyPreference;
    private TextView premiumStatusText;
    private TextView upgradePremiumText;
    SlPreferenceView wallpaperSwitch;
    private SettingPreferenceView whatsNewPreference;
    /**
     * Created on the first What's New tap and kept for later taps.
     */
    private WhatsNewHelper settingsDialogHelper;
    SettingPreferenceView termsOfServicePreference;
    SlPreferenceView screenShotsSwitch;
    SlPreferenceView statusNotifySwitch;
    private LinearLayout subscribeBackground;
    SettingPreferenceView uploadPicPreference;
    SettingPreferenceView originalImgTemplatePreference;

    void openAuthorization() {
        // Drops the tap when ClickUtils.isNotFastClick() returns false, so a quick repeat tap does
        // not start the privacy settings screen a second time.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        Intent intent = new Intent(this, PrivacySettingActivity.class);
        startActivity(intent);
    }

    void openFeedback() {
        // Logs the feedback event and calls SubscribeKeys before opening the in-app web page with
        // the feedback title and a fixed form address.
        ReportUtils.reportShort("settings_page", "feed_back", null, null, null);
        SubscribeKeys.Companion.setSubscribed(this);
        Intent intent = new Intent(this, H5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_title", getString(R.string.feedback));
        intent.putExtra("extra_url", "https://wj.qq.com/s2/9093679/e496/");
        startActivity(intent);
    }

    void checkUpdate() {
        UpdateManager.checkUpdate(this);
    }

    void openContactUs() {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        Intent intent = new Intent(this, ContactUsActivity.class);
        // ContactUsActivity receives type 0 as extra_type; the row that calls this is hidden in
        // bindClickListeners.
        intent.putExtra("extra_type", 0);
        startActivity(intent);
    }

    void openImageQuality() {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        startActivity(new Intent(this, ImageQualityActivity.class));
    }

    void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    void showStatusNotify() {
        // Flips the switch view itself instead of writing a preference here; the stored value is
        // written by the switch's checked listener from setupSwitches.
        statusNotifySwitch.toggleSwitch();
    }

    void openUploadPictures() {
        // Passes the page name as the source and -1L as the id argument.
        TopicLauncher.launch(this, "settings_page", -1L);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The notch theme has to be chosen before super.onCreate and setContentView, because
        // Android applies the theme when the content view is inflated.
        if (NotchDetector.hasNotch(this)) {
            setTheme(R.style.NotchActivityStyle);
        }
        super.onCreate(bundle);
        setContentView(com.fennomex.camera.lite.R.layout.activity_setting);
        // The status bar changes come after setContentView, because they act on the window and
        // content view that now exist.
        if (NotchDetector.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
            StatusBarHelper.setStatusBarColor(this, -1);
        }
        // For example, when there is no "form_source" extra or it is empty, formSource becomes
        // "settings_page", the same as pageName.
        if (getIntent() != null) {
            this.formSource = getIntent().getStringExtra("form_source");
        }
        if (TextUtils.isEmpty(this.formSource)) {
            this.formSource = this.pageName;
        }
        StatEvents.logPairEvent(this.pageName, this.formSource);
        // Must run before every later step in this method, because they all read the view fields
        // that bindViews fills.
        bindViews();
        this.authorizationPreference.setVisibility(View.VISIBLE);
        SettingPreferenceView settingPreferenceView = this.privacyPolicyPreference;
        if (settingPreferenceView != null) {
            settingPreferenceView.setVisibility(View.VISIBLE);
        }
        SettingPreferenceView settingPreferenceView2 = this.termsOfServicePreference;
        if (settingPreferenceView2 != null) {
            settingPreferenceView2.setVisibility(View.VISIBLE);
        }
        // Listeners are attached only after bindViews, and the switch setup runs after that, so
        // every field is already set.
        bindClickListeners();
        setupSwitches();
        setupSettingSwitches();
        // Stores a default picture quality before onResume calls updateQualityText to read it.
        CameraUtils.setDefaultPictureQuality(this);
        updatePremiumState(AdConfig.getSettings().isAdRemoved());
        // Starts the background cache measurement; the label is filled in later on the UI thread.
        refreshCacheSize();
        // These rows are hidden after the switch setup, so they stay hidden even when
        // setupSettingSwitches made one visible. For example, aiCutoutSwitch is shown when uploads
        // are enabled, then hidden here.
        subscribeBackground.setVisibility(View.GONE);
        findViewById(com.fennomex.camera.lite.R.id.tv_more_set_tip).setVisibility(View.GONE);
        statusNotifySwitch.setVisibility(View.GONE);
        screenShotsSwitch.setVisibility(View.GONE);
        aiCutoutSwitch.setVisibility(View.GONE);
        uploadPicPreference.setVisibility(View.GONE);
        followUsLabel.setVisibility(View.GONE);
        insFollowPreference.setVisibility(View.GONE);
        facebookFollowPreference.setVisibility(View.GONE);
        dailyNewsPreference.setVisibility(View.GONE);
        // What's New stays visible only when the compress flag is on and the asset exists; if
        // either check fails, the row is hidden.
        if (!PickupFeatureFlags.isCompressEnabled() || !WhatsNewUtils.hasWhatsNewAsset(this)) {
            whatsNewPreference.setVisibility(View.GONE);
        }
        updatePremiumBanner();
    }

    /**
     * Shows the common-problem row only when the promo flag is on and both flag strings are
     * non-empty. The row's title comes from getBannerUrl, and onAuthorizationClick later opens
     * getIconUrl. For example, with the flag on, a banner value of "Help" and an empty icon value,
     * the row is hidden.
     */
    private void updatePremiumBanner() {
        boolean showBanner = PickupFeatureFlags.isPromoEnabled();
        String iconUrl = PickupFeatureFlags.getBannerUrl();
        String bannerUrl = PickupFeatureFlags.getIconUrl();
        if (showBanner && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(bannerUrl)) {
            commonProblemPreference.setVisibility(View.VISIBLE);
            commonProblemPreference.setTitle(iconUrl);
            return;
        }
        commonProblemPreference.setVisibility(View.GONE);
    }

    /**
     * Finds each row in activity_setting. The progress bar's id comes from a different R class
     * (com.nox).
     */
    private void bindViews() {
        this.authorizationPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_authorization_setting);
        this.privacyPolicyPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_privacy_policy);
        this.termsOfServicePreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_terms_of_service);
        this.screenShotsSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_screen_shots);
        this.wallpaperSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_wallpaper);
        this.notificationBarSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.show_notification_bar);
        this.quickEntranceLabel = (TextView) findViewById(com.fennomex.camera.lite.R.id.tv_quick_entrance);
        this.photoQualityText = (TextView) findViewById(com.fennomex.camera.lite.R.id.selected_photo_quality);
        this.aiCutoutSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_ai_cutout);
        this.saveToSdCardSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_border_save_sd_card);
        this.autoMirrorSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_auto_mirror);
        this.resolutionSwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_resolution);
        this.statusNotifySwitch = (SlPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_status_notify);
        this.aboutPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_about);
        this.whatsNewPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_whatsnew);
        this.uploadPicPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_upload_pic);
        this.dailyNewsPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_daily_news);
        this.progressBar = (ProgressBar) findViewById(com.nox.R.id.progressBar);
        this.premiumStatusText = (TextView) findViewById(com.fennomex.camera.lite.R.id.tv_premium_status);
        this.upgradePremiumText = (TextView) findViewById(com.fennomex.camera.lite.R.id.tv_upgrade_premium);
        this.subscribeBackground = (LinearLayout) findViewById(com.fennomex.camera.lite.R.id.ll_subscribe_background);
        this.cacheSizeText = (TextView) findViewById(com.fennomex.camera.lite.R.id.tv_cache_size);
        this.followUsLabel = (TextView) findViewById(com.fennomex.camera.lite.R.id.tv_follow_us);
        this.insFollowPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_follow_ins);
        this.facebookFollowPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_follow_facebook);
        this.commonProblemPreference = (SettingPreferenceView) findViewById(com.fennomex.camera.lite.R.id.preference_common_problem);
        cutoutPreference = findViewById(com.fennomex.camera.lite.R.id.preference_cutout);
        originalImgTemplatePreference = findViewById(com.fennomex.camera.lite.R.id.preference_original_img_template);
        headImgTemplatePreference = findViewById(com.fennomex.camera.lite.R.id.preference_head_img_template);

        // The cutout and template rows, with their gallery launchers, are shown and wired only in
        // cut develop mode; otherwise they are hidden and get no listener.
        if (EditorMenuManager.isCutDevelopMode()) {
            cutoutPreference.setVisibility(View.VISIBLE);
            originalImgTemplatePreference.setVisibility(View.VISIBLE);
            headImgTemplatePreference.setVisibility(View.VISIBLE);
            cutoutPreference.setOnClickListener(v -> onCutoutClick(v));
            originalImgTemplatePreference.setOnClickListener(v -> onEditClick(v));
            headImgTemplatePreference.setOnClickListener(v -> onHeadTemplateClick(v));
        } else {
            cutoutPreference.setVisibility(View.GONE);
            originalImgTemplatePreference.setVisibility(View.GONE);
            headImgTemplatePreference.setVisibility(View.GONE);
        }
    }

    private void onCutoutClick(View view) {
        // Opens the media picker in mode 1 with a camera entry and resource id 4. The picked image
        // goes to CropResultOperation with the "cutout" tag, and CutoutGuideOperation is the
        // callback.
        MediaSelectActivity.Companion.start(this, new GalleryConfig.Builder()
                .setMode(1)
                .setShowCamera(true)
                .setResultOperation(new CropResultOperation("cutout", false))
                .setFromSource("cutout")
                .setResourceId(4)
                .setCallback(new CutoutGuideOperation())
                .setAdProxy(new AlbumAdProxyImpl())
                .build());
    }

    private void onEditClick(View view) {
        // Uses the same picker setup as onHeadTemplateClick; only the result operation differs,
        // here EditResultOperation.
        MediaSelectActivity.Companion.start(this, new GalleryConfig.Builder()
                .setResultOperation(new EditResultOperation("gallery_page", "edit_page"))
                .setMode(1)
                .setShowCamera(true)
                .setFromSource("edit_page")
                .setAdProxy(new AlbumAdProxyImpl())
                .build());
    }

    private void onHeadTemplateClick(View view) {
        MediaSelectActivity.Companion.start(this, new GalleryConfig.Builder()
                .setResultOperation(new HeadTemplateResultOperation("gallery_page", "edit_page"))
                .setMode(1)
                .setShowCamera(true)
                .setFromSource("edit_page")
                .setAdProxy(new AlbumAdProxyImpl())
                .build());
    }

    private void bindClickListeners() {
        // Runs after bindViews; a null view field here would throw as soon as its listener is set.
        this.authorizationPreference.setOnClickListener(v -> onAuthorizationPrefClick(v));
        this.privacyPolicyPreference.setOnClickListener(v -> onPrivacyClick(v));
        this.termsOfServicePreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same quick-repeat guard as the other rows, then the terms row opens a fixed
                // policy web page through PrivacyAgreement.
                if (!ClickUtils.isNotFastClick()) {
                    return;
                }
                PrivacyAgreement.openWebPage(SettingsActivity.this, null,
                        "http://www.policy.example/policy/photo_editor/user_privacy.html");
            }
        });
        this.statusNotifySwitch.setOnClickListener(v -> onStatusNotifyClick(v));
        this.uploadPicPreference.setOnClickListener(v -> onUploadPicClick(v));
        this.dailyNewsPreference.setOnClickListener(v -> onDailyNewsClick(v));
        this.whatsNewPreference.setOnClickListener(v -> onWhatsNewClick(v));
        findViewById(com.fennomex.camera.lite.R.id.preference_update).setOnClickListener(v -> onUpdateClick(v));
        findViewById(com.fennomex.camera.lite.R.id.preference_feedback).setOnClickListener(v -> onFeedbackClick(v));
        View contactUsView = findViewById(com.fennomex.camera.lite.R.id.preference_contract_us);
        // The contact-us row is hidden but still gets its listener, so showing the row again is
        // enough for it to work.
        contactUsView.setVisibility(View.GONE);
        contactUsView.setOnClickListener(v -> onContactUsClick(v));
        findViewById(com.fennomex.camera.lite.R.id.image_quality_container).setOnClickListener(v -> onImageQualityClick(v));
        findViewById(com.fennomex.camera.lite.R.id.preference_about).setOnClickListener(v -> onAboutClick(v));
        this.upgradePremiumText.setOnClickListener(v -> onUpgradeClick(v));
        this.subscribeBackground.setOnClickListener(v -> onPremiumClick(v));
        findViewById(com.fennomex.camera.lite.R.id.ll_clear_cache).setOnClickListener(v -> onClearCacheClick(v));
        this.insFollowPreference.setOnClickListener(v -> onInsFollowClick(v));
        this.facebookFollowPreference.setOnClickListener(v -> onFacebookFollowClick(v));
        // The common-problem row opens the flag-driven web page, not the authorization screen.
        this.commonProblemPreference.setOnClickListener(v -> onAuthorizationClick(v));
    }

    private void onAuthorizationPrefClick(View v) {
        openAuthorization();
    }

    private void onPrivacyClick(View v) {
        // Skips quick repeat taps before opening the privacy policy page.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        PrivacyAgreement.openWebPage(this, null, "http://www.policy.example/policy/photo_editor/privacy.html");
    }

    private void onStatusNotifyClick(View v) {
        showStatusNotify();
    }

    private void onUploadPicClick(View v) {
        openUploadPictures();
    }

    private void onDailyNewsClick(View v) {
        openDailyNews();
    }

    private void onWhatsNewClick(View v) {
        showWhatsNew();
    }

    private void onUpdateClick(View v) {
        checkUpdate();
    }

    private void onFeedbackClick(View v) {
        openFeedback();
    }

    private void onContactUsClick(View v) {
        openContactUs();
    }

    private void onImageQualityClick(View v) {
        openImageQuality();
    }

    private void onAboutClick(View v) {
        openAbout();
    }

    private void onUpgradeClick(View v) {
        openPayPage();
    }

    private void onPremiumClick(View v) {
        openPay();
    }

    private void onClearCacheClick(View v) {
        showClearCacheDialog();
    }

    /**
     * Static because it touches no activity state. It logs a template-unlock-guide event with
     * "ins" and "native", then opens the social page; its row is hidden in onCreate.
     */
    private static void onInsFollowClick(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        StatEvents.logElevenFieldEvent("template_unlock_guide", null, null, "ins", null, null, "native", null, null, null, "settings_page");
        FollowSocialHelper.INSTANCE.openInstagram(false);
    }

    /**
     * Same flow as onInsFollowClick, but tagged "facebook" and opening the other social page.
     */
    private static void onFacebookFollowClick(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        StatEvents.logElevenFieldEvent("template_unlock_guide", null, null, "facebook", null, null, "native", null, null, null, "settings_page");
        FollowSocialHelper.INSTANCE.openFacebook();
    }

    /**
     * Reads the same two flag values that updatePremiumBanner checked. getIconUrl is the page
     * address and getBannerUrl is the title, which is also the row's visible title.
     */
    private void onAuthorizationClick(View v) {
        String url = PickupFeatureFlags.getIconUrl();
        String title = PickupFeatureFlags.getBannerUrl();
        Intent intent = new Intent(this, H5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    private void showWhatsNew() {
        // Creates the helper on the first tap and then reuses it.
        if (this.settingsDialogHelper == null) {
            this.settingsDialogHelper = new WhatsNewHelper();
        }
        this.settingsDialogHelper.showDialog(this, "settings");
    }

    private void showClearCacheDialog() {
        // Returns early while the activity is finishing, so no dialog fragment is shown on a
        // screen that is closing.
        if (isFinishing()) {
            return;
        }
        StatEvents.logTripleEventB("clear_cache_dialog", "", "clear_cache");
        ClearCacheDialog clearCacheDialog = new ClearCacheDialog();
        // The dialog hands a boolean to onClearCacheConfirmed, which passes it to
        // CacheUtils.clearCache with refreshCache as the completion callback.
        clearCacheDialog.setConfirmListener(success -> onClearCacheConfirmed(success));
        clearCacheDialog.show(getSupportFragmentManager(), "ClearCacheDialogFragment");
    }

    private void onClearCacheConfirmed(boolean success) {
        // CacheUtils.clearCache calls refreshCache after it runs, so the size label shows the new
        // value.
        CacheUtils.clearCache(this, success, () -> refreshCache());
    }

    /**
     * Returns Unit so it fits the callback type CacheUtils.clearCache expects; its only job is to
     * measure the cache again.
     */
    private Unit refreshCache() {
        refreshCacheSize();
        return null;
    }

    private void refreshCacheSize() {
        // loadCacheSize runs on a bolts background thread. onSuccess posts showCacheSize to the UI
        // thread only when that task succeeded; if it failed or was cancelled, the label stays as
        // it was.
        Task.callInBackground(() -> loadCacheSize()).onSuccess(task -> showCacheSize(task), Task.UI_THREAD_EXECUTOR);
    }

    private String loadCacheSize() throws Exception {
        return CacheUtils.getCacheSizeText(this);
    }

    private Object showCacheSize(Task task) throws Exception {
        // The result is the text from CacheUtils.getCacheSizeText, set directly as the label.
        this.cacheSizeText.setText((CharSequence) task.getResult());
        return null;
    }

    private void openPay() {
        // Logs and opens the guide route only when isAdRemoved() is true; otherwise the tap does
        // nothing. Its container, subscribeBackground, is hidden in onCreate.
        if (AdConfig.getSettings().isAdRemoved()) {
            StatEvents.logQuadEventC(this.pageName, this.formSource, "", "pay");
            GuideRouteActivity.launcher.startActivity(this, this.formSource, null, this.pageName, "pay");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReportHelper2.reportOpen("settings_page", this.formSource);
        // Reads the ad-removed state again each time the screen becomes visible, for example when
        // returning from the pay page, so the premium card matches.
        updatePremiumState(AdConfig.getSettings().isAdRemoved());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the quality label on every resume, so a change made in ImageQualityActivity
        // appears when the user comes back.
        updateQualityText();
        setupSdCardPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the SD card listener, so that setting the switch's checked state in the next
        // setupSdCardPermission does not save a value or start the access probe.
        this.saveToSdCardSwitch.setOnCheckedChangeListener(null);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation plays only when another activity of the task sits below this
        // one.
        if (!isTaskRoot()) {
            overridePendingTransition(0, com.fennomex.camera.lite.R.anim.slide_right_out);
        }
    }

    private void openPayPage() {
        // Unlike openPay, this logs and opens the pay route whatever the subscription state.
        StatEvents.logQuadEventC(this.pageName, this.formSource, "", "pay");
        RouteHostActivity.launcher.startActivity(this, this.formSource, null, this.pageName, "pay", null);
    }

    private void setupSwitches() {
        // The mirror option is shown only when a front camera is found.
        if (CameraInfoUtils.hasFrontCamera(new Camera.CameraInfo())) {
            this.autoMirrorSwitch.setVisibility(View.VISIBLE);
        } else {
            this.autoMirrorSwitch.setVisibility(View.GONE);
        }
        boolean autoMirrored = CameraPreferences.getInstance().isAutoMirror();
        this.autoMirrorSwitch.setChecked(autoMirrored);
        this.autoMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CameraPreferences.getInstance().setAutoMirror(isChecked);
            }
        });
        boolean highResolution = CameraPreferences.getInstance().isHighResolution();
        // While the first-click flag is set, a red dot marks the resolution row; the first change
        // of the switch clears both the flag and the dot.
        boolean isFirstHicked = CameraPreferences.getInstance().isFirstClickHighResolution();
        if (isFirstHicked) {
            findViewById(com.fennomex.camera.lite.R.id.high_red_dot).setVisibility(View.VISIBLE);
        }
        this.resolutionSwitch.setChecked(highResolution);
        this.resolutionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on does not store true yet: showHighResolutionDialog decides
                // that. Turning it off stores false at once.
                if (CameraPreferences.getInstance().isFirstClickHighResolution()) {
                    CameraPreferences.getInstance().setFirstClickHighResolution(false);
                }
                SettingsActivity.this.findViewById(com.fennomex.camera.lite.R.id.high_red_dot).setVisibility(View.GONE);
                if (isChecked) {
                    SettingsActivity.this.showHighResolutionDialog();
                } else {
                    CameraPreferences.getInstance().setHighResolution(false);
                }
            }
        });
        // The summary joins the morning and evening range strings with " & ". Changes are saved
        // through onScreenSnapshotChecked.
        this.statusNotifySwitch.setChecked(StatusNotifier.isNotifyEnabled());
        this.statusNotifySwitch.setSummary(getResources().getString(com.fennomex.camera.lite.R.string.morning_time_title, StatusNotifier.getMorningRangeText()) + " & " + getResources().getString(com.fennomex.camera.lite.R.string.evening_time_title, StatusNotifier.getEveningRangeText()));
        this.statusNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onScreenSnapshotChecked(compoundButton, checked);
            }
        });
    }

    private static void onScreenSnapshotChecked(CompoundButton compoundButton, boolean isChecked) {
        // Saves the status-notify switch state as a raw boolean under the "sp_s_n_e_s" key.
        CameraPreferences.getInstance().putBooleanValue("sp_s_n_e_s", isChecked);
    }

    private void showHighResolutionDialog() {
        // Dialog type -1 is used here, so this dialog has its own listener and the activity's
        // type-2 SD handlers are not involved.
        TipsDialog tipsDialog = TipsDialog.newInstance(this, getString(R.string.tips), getString(R.string.high_resolution_tip_message), -1, getString(org.natural.R.string.cancel), getString(R.string.ok), true, true);
        tipsDialog.setListener(new TipsDialog.ResultListener() {
            @Override
            public void onCancelled(int dlgType) {
                // Only this callback stores high resolution as true and keeps the switch on.
                CameraPreferences.getInstance().setHighResolution(true);
                SettingsActivity.this.resolutionSwitch.setChecked(true);
            }

            @Override
            public void onEnabled(int dialogType) {
                // Turns the switch back off; no preference value is written in this callback.
                SettingsActivity.this.resolutionSwitch.setChecked(false);
            }
        });
        tipsDialog.show(getSupportFragmentManager().beginTransaction(), "HighResolutionDialog");
    }

    private void updateQualityText() {
        // Maps the stored quality to a label: 0 is high, 1 is standard and 2 is low. For example,
        // 2 shows quality_low. Any other value leaves the label text as it was.
        int quality = CameraPreferences.getInstance().getPictureQuality();
        if (quality != 0) {
            if (quality != 1) {
                if (quality == 2) {
                    this.photoQualityText.setText(getString(R.string.quality_low));
                    return;
                }
                return;
            }
            this.photoQualityText.setText(getString(R.string.quality_standard));
            return;
        }
        this.photoQualityText.setText(getString(R.string.quality_high));
    }

    private void setupSdCardPermission() {
        // The one-time SD guide: if the guide flag is set, it probes access only when an SD path
        // exists, saving to SD is on and the device supports document trees. It then clears the
        // flag, so the probe is not repeated on later resumes.
        boolean notifySd = CameraPreferences.getInstance().isCameraSdcardGuide();
        if (notifySd) {
            if (StoragePaths.sdCardPath != null && !StoragePaths.sdCardPath.isEmpty() && CameraPreferences.getInstance().isSaveInSdCard() && VersionUtils.hasDocumentTree) {
                grantTraceAccess();
            }
            CameraPreferences.getInstance().setCameraSdcardGuide(false);
        }
        // With no SD card path the switch is hidden and no listener is attached.
        if (StoragePaths.sdCardPath == null || StoragePaths.sdCardPath.isEmpty()) {
            this.saveToSdCardSwitch.setVisibility(View.GONE);
            return;
        }
        boolean isSaveInSD = CameraPreferences.getInstance().isSaveInSdCard();
        this.saveToSdCardSwitch.setVisibility(View.VISIBLE);
        // The checked state is set while no listener is attached, because onPause removed it, so
        // this write saves nothing.
        this.saveToSdCardSwitch.setChecked(isSaveInSD);
        this.saveToSdCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CameraPreferences.getInstance().setSaveInSdCard(isChecked);
                // Turning the switch on saves the choice first, then probes write access on
                // document-tree devices. A failed probe turns the setting back off and asks for
                // access.
                if (isChecked && VersionUtils.hasDocumentTree) {
                    SettingsActivity.this.grantTraceAccess();
                }
            }
        });
    }

    /**
     * Probes SD access by copying trace.txt from internal storage to the card, creating the source
     * first if it is absent. Only StorageAccessException changes state; any other exception is
     * swallowed and the stored setting stays as it was.
     */
    private void grantTraceAccess() {
        try {
            File file = new File(StoragePaths.internalPath, "trace.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            File targetFile = new File(StoragePaths.sdCardPath, "trace.txt");
            StorageUtils.copyFile(this, file.getAbsolutePath(), targetFile.getAbsolutePath());
        } catch (Exception e) {
            // Writing to the SD card without a granted tree permission asks the user for access
            if (e instanceof StorageAccessException) {
                showSdCardPermissionDialog();
                // The stored setting is cleared until onActivityResult receives a granted SD card
                // root and sets it back to true.
                CameraPreferences.getInstance().setSaveInSdCard(false);
            }
        }
    }

    private void showSdCardPermissionDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Type 2 marks this dialog, so onEnabled and onCancelled act only for it.
        TipsDialog tipsDialog = TipsDialog.newInstance(this, getString(R.string.sd_card_permission_title), getString(R.string.sd_card_permission_description), 2, getString(R.string.camera_internal_cancel), getString(R.string.turn_on), true, true);
        tipsDialog.setListener(this);
        tipsDialog.show(fragmentManager, "sdCardPermissionDialog");
    }

    @Override
    public void onEnabled(int type) {
        // For the SD dialog this turns saving to SD off and unchecks the switch.
        if (type == 2) {
            CameraPreferences.getInstance().setSaveInSdCard(false);
            this.saveToSdCardSwitch.setChecked(false);
        }
    }

    @Override
    public void onCancelled(int type) {
        if (type == 2) {
            // For the SD dialog this opens the system folder picker, so the user can grant the SD
            // card root.
            openDocumentTree();
        }
    }

    private void openDocumentTree() {
        if (VersionUtils.hasDocumentTree) {
            try {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                // Request code 1640 is the one onActivityResult checks. Any exception from
                // starting the picker is swallowed, and nothing changes.
                startActivityForResult(intent, 1640);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three outcomes. A confirmed pick of the SD card root saves the URI, keeps permission and
        // turns saving on. A confirmed pick of any other folder turns saving off but leaves the
        // switch as it is. A cancel turns saving off and unchecks the switch.
        if (requestCode == 1640) {
            // -1 is Activity.RESULT_OK, the value a confirmed pick returns.
            if (resultCode == -1) {
                Uri treeUri = data.getData();
                if (VersionUtils.hasDocumentTree) {
                    if (StorageUtils.isSdCardRoot(treeUri)) {
                        StorageUtils.saveSdCardUri(treeUri.toString());
                        // takePersistableUriPermission keeps read and write access to the chosen
                        // tree after restarts, so later saves can use the stored URI.
                        getApplicationContext().getContentResolver().takePersistableUriPermission(Uri.parse(treeUri.toString()), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        CameraPreferences.getInstance().setSaveInSdCard(true);
                        ToastUtils.showToastWithDuration(this, SdkFacade.getContext().getString(R.string.authorization_success), Toast.LENGTH_LONG);
                        return;
                    }
                    CameraPreferences.getInstance().setSaveInSdCard(false);
                    ToastUtils.showToastWithDuration(this, SdkFacade.getContext().getString(R.string.authorization_failed), Toast.LENGTH_LONG);
                }
                // On a device without document-tree support, a confirmed result changes nothing.
                return;
            }
            CameraPreferences.getInstance().setSaveInSdCard(false);
            this.saveToSdCardSwitch.setChecked(false);
            ToastUtils.showToastWithDuration(this, SdkFacade.getContext().getString(R.string.authorization_failed), Toast.LENGTH_LONG);
        }
    }

    private void setupSettingSwitches() {
        // The screenshots switch is set up only when neither ROM check matches; onCreate hides the
        // row in every case.
        if (!RomUtils.matchesPrimaryRom() && !RomUtils.matchesSecondaryRom()) {
            boolean isOn = CameraPreferences.getInstance().isScreenshotsEnabled();
            this.screenShotsSwitch.setChecked(isOn);
            this.screenShotsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    CameraPreferences.getInstance().setScreenshotsEnabled(isChecked);
                }
            });
        } else {
            this.screenShotsSwitch.setVisibility(View.GONE);
        }
        FaceCutoutUploader faceCutoutUploader = new FaceCutoutUploader();
        // The AI cutout switch shows the stored consent value ("agree_face_api_key") only when
        // uploads are enabled; onCreate hides this row too.
        if (faceCutoutUploader.isUploadEnabled()) {
            this.aiCutoutSwitch.setVisibility(View.VISIBLE);
            boolean isChecked = PrefsUtils.getBoolean("agree_face_api_key", false);
            this.aiCutoutSwitch.setChecked(isChecked);
            this.aiCutoutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    onFaceSwitchChecked(compoundButton, checked);
                }
            });
        } else {
            this.aiCutoutSwitch.setVisibility(View.GONE);
        }
        // The wallpaper switch gets its stored value and listener only when the legacy flag is on;
        // otherwise it is just hidden.
        if (!PickupFeatureFlags.isLegacyEnabled()) {
            this.wallpaperSwitch.setVisibility(View.GONE);
        } else {
            boolean isOn2 = CameraPreferences.getInstance().isWallpaperEnabled();
            this.wallpaperSwitch.setChecked(isOn2);
            this.wallpaperSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    onWallpaperChecked(compoundButton, checked);
                }
            });
        }
        // The flag is forced off when the XINLV editor is installed and the ad config disables the
        // feature. When it is off the notification-bar switch is hidden, but its listener is still attached below.
        boolean iUnlockColls = PickupFeatureFlags.isPremiumUnlocked();
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV) && AdConfig.getSettings().getStrategy().isFeatureDisabled()) {
            iUnlockColls = false;
        }
        if (!iUnlockColls) {
            this.notificationBarSwitch.setVisibility(View.GONE);
        }
        // The quick-entrance label is shown when either the legacy flag or the unlock flag is on.
        // For example, legacy off and unlock on still shows it.
        if (!PickupFeatureFlags.isLegacyEnabled() && !iUnlockColls) {
            this.quickEntranceLabel.setVisibility(View.GONE);
        } else {
            this.quickEntranceLabel.setVisibility(View.VISIBLE);
        }
        // The notification-bar switch shows the stored resident-notification value even when the
        // row is hidden.
        boolean showOverlay = CameraPreferences.getInstance().isResidentNotificationEnabled();
        this.notificationBarSwitch.setChecked(showOverlay);
        this.notificationBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onNotificationBarChecked(compoundButton, checked);
            }
        });
    }

    private void onFaceSwitchChecked(CompoundButton compoundButton, boolean isChecked) {
        // Turning the switch on only opens the consent dialog; consent is stored true only in
        // onConfirm. Turning it off stores false at once.
        if (isChecked) {
            if (this.faceDialog == null) {
                this.faceDialog = UploadTipsDialog.newInstance(this);
                this.faceDialog.setListener(new UploadTipsDialog.UploadTipsListener() {
                    @Override
                    public void onConfirm() {
                        PrefsUtils.putBoolean("agree_face_api_key", true);
                    }

                    @Override
                    public void onClose() {
                        // Closing the dialog, or pressing back, unchecks the switch, so the switch
                        // does not stay on without consent.
                        SettingsActivity.this.aiCutoutSwitch.setChecked(false);
                    }

                    @Override
                    public void onBack() {
                        SettingsActivity.this.aiCutoutSwitch.setChecked(false);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
            // DialogUtils.showSafely shows the same dialog instance each time the switch is turned
            // on.
            DialogUtils.showSafely(this.faceDialog);
            return;
        }
        PrefsUtils.putBoolean("agree_face_api_key", false);
    }

    private static void onWallpaperChecked(CompoundButton compoundButton, boolean isChecked) {
        CameraPreferences.getInstance().setWallpaperEnabled(isChecked);
    }

    private static void onNotificationBarChecked(CompoundButton compoundButton, boolean isChecked) {
        // Saves the choice before showing or removing the resident bar, so the helper acts on the
        // new setting.
        CameraPreferences.getInstance().setResidentNotificationEnabled(isChecked);
        if (!isChecked) {
            NotificationHelper.cancelResidentBar();
        } else {
            NotificationHelper.showResidentBar();
        }
    }

    private void updatePremiumState(boolean isSubscribed) {
        // A subscribed user gets the subscribed background and the premium_active text, and the
        // upgrade button is hidden; everyone else gets the opposite.
        if (isSubscribed) {
            this.subscribeBackground.setBackground(ContextCompat.getDrawable(this, com.fennomex.camera.lite.R.drawable.bg_setting_subscribed));
            this.upgradePremiumText.setVisibility(View.GONE);
            this.premiumStatusText.setText(getString(com.fennomex.camera.lite.R.string.premium_active));
            return;
        }
        this.subscribeBackground.setBackground(ContextCompat.getDrawable(this, com.fennomex.camera.lite.R.drawable.bg_setting_unsubscribed));
        this.upgradePremiumText.setVisibility(View.VISIBLE);
        this.premiumStatusText.setText(getString(com.fennomex.camera.lite.R.string.premium_access));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the input-method view reference that points to this activity once it is
        // destroyed.
        InputMethodUtil.clearInputViewLeak(this);
    }

    // The daily news entry is hidden and has no action.
    void openDailyNews() {
    }

    /**
     * No view registers the activity itself as its listener, so this body is left empty.
     */
    @Override
    public void onClick(View v) {
    }
}
